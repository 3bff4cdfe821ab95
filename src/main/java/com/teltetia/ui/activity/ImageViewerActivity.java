/*
 * Shows one image from the 'url' extra full screen in a zoomable view, with close, share and
 * download actions. Glide loads the image and, whether the load succeeds or fails, lets the
 * postponed enter transition run. Download saves the same URL to the public Downloads folder
 * through the DownloadManager. Its text and icon are hidden when the app's getDenkmit flag is
 * true.
 */
package com.teltetia.ui.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jsibbold.zoomage.ZoomageView;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.ui.view.ImageViewerGesture;
import com.teltetia.util.PermissionUtil;

import java.util.Date;

 public class ImageViewerActivity extends BaseActivity {
     ZoomageView view;




     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(com.teltetia.R.layout.image_viewer_activity);

         String url = getIntent().getStringExtra("url");

         view = findViewById(R.id.imageViewerView);
         final TextView download = findViewById(R.id.download);
         ImageView icondownload = findViewById(R.id.downloadic);
         ImageView share = findViewById(R.id.share);
         // Only the download text and icon are made invisible; the share and close buttons stay.
         if(Global.getInstance().getDenkmit()){
             download.setVisibility(View.INVISIBLE);
             icondownload.setVisibility(View.INVISIBLE);
         }
         ImageView close = findViewById(R.id.close);
         share.setOnClickListener( (View v) -> {
             ImageViewerGesture.shareImage(url,ImageViewerActivity.this);
         });
         Fade trans = new Fade();
         // The zoom view is excluded from the fade, so only the rest of the window fades in and
         // out.
         trans.excludeTarget(view, true);
         getWindow().setEnterTransition(trans);
         getWindow().setExitTransition(trans);

         Glide.with(ImageViewerActivity.this).load(url)
                 .listener(new RequestListener<Drawable>() {
                     @Override
                     public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                         // Called on both outcomes so a failed load does not keep the screen's
                         // entry waiting. Returning false leaves Glide's own handling in place, so
                         // a ready image is still set into the view.
                         startPostponedEnterTransition();
                         return false;
                     }

                     @Override
                     public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                         startPostponedEnterTransition();
                         return false;
                     }
                 })
                 .into(view);
         close.setOnClickListener((v)->{
             // Close takes the same path as the back button.
             onBackPressed();

         });

         download.setOnClickListener(v -> {
             if (PermissionUtil.checkSDPermission(ImageViewerActivity.this)) {
                 DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                 // The saved file is named after the current time in milliseconds plus '.jpg',
                 // whatever the image's real format, so each download gets a new name. When the
                 // permission check fails, nothing is saved and no toast is shown.
                 req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, (new Date().getTime()) + ".jpg");
                 req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                 req.allowScanningByMediaScanner();
                 DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                 manager.enqueue(req);
                 Toast.makeText(ImageViewerActivity.this , getResources().getString(R.string.document_downloading) , Toast.LENGTH_SHORT ).show();
             }
         });

     }
 }
