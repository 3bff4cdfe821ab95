/*
 * Shows an album of NewsImage items, read as JSON from the default shared preferences under
 * "photogrid", in a two-column staggered grid. onCreate reads the "Header", "title" and "date"
 * extras. bind() then sets up the grid and, in header mode, loads the first image into the large
 * square view, first resolving a non-http url through the API. The stored list then goes to
 * PhotoGridViewModel.handleImages, and the LiveData it exposes is observed to refill loadedImages
 * and rebuild PhotoGridAdapter. Both download buttons pass loadedImages to DownloadFilesHelper,
 * and the inherited global's getDenkmit flag hides them.
 */
package com.teltetia.ui.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.Fade;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.data.model.NewsImage;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.photoGrid.PhotoGridViewModel;
import com.teltetia.ui.adapter.PhotoGridAdapter;
import com.teltetia.ui.view.SquareImageView;
import com.teltetia.util.DownloadFilesHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotosGridActivity extends BaseActivity {

    PhotoGridAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Images read from preferences; the list is empty when nothing is stored, and bind() then does
     * nothing.
     */
    ArrayList<NewsImage> imgs;
    SquareImageView squareImageView;
    PhotoGridViewModel photoGridViewModel = new PhotoGridViewModel();
    TextView title,date,details,download;
    ImageView backButton;
    TextView downloadagain;
    RelativeLayout block;
    /**
     * Comes from the "Header" extra and selects the large first image, the album count and the
     * fade transition.
     */
    boolean header=false;
    ProgressBar loader;
    /**
     * Holds the latest list emitted by the view model; the grid adapter and both download buttons
     * read it, so it is refilled in place rather than replaced.
     */
    ArrayList<NewsImage> loadedImages;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header=getIntent().getBooleanExtra("Header",false);
        // These locals shadow the title and date fields, hence the this. prefixes below; a missing
        // extra leaves that view's text unchanged.
        String title=getIntent().getStringExtra("title");
        String date=getIntent().getStringExtra("date");
        setContentView(R.layout.activity_photo_grid);
        block=findViewById(R.id.block);

        loadedImages=new ArrayList<>();
        downloadagain = findViewById(R.id.downloadagain);
        this.date=findViewById(R.id.date);
        loader = findViewById(R.id.loader);
        this.title=findViewById(R.id.title);
        this.details=findViewById(R.id.details);
        download=findViewById(R.id.download);
        download.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(v-> onBackPressed());

        if(title!=null)
            this.title.setText(title);
        if(date!=null)
            this.date.setText(date);

        squareImageView=findViewById(R.id.squareImageView);
        recyclerView = findViewById(R.id.recyclerview);

        // Each emission replaces loadedImages and creates a fresh adapter, so the download buttons
        // always act on the latest list.
        photoGridViewModel.getLoadedImages().observe(this, newImages -> {

                // An observer tied to this activity only receives values once the activity is
                // started, so the first list delivered hides the loader shown at the end of
                // onCreate.
                loader.setVisibility(View.GONE);
                loadedImages.clear();
                loadedImages.addAll(newImages);
                Log.e("IMAGES SIZE ",loadedImages.size()+"");
                adapter = new PhotoGridAdapter(loadedImages, this);
                // recyclerView is found in onCreate, so an empty stored list (bind() skips it) shows
                // an empty grid.
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
        });

        if(header)
        {
            downloadagain.setVisibility(View.GONE);

            block.setVisibility(View.VISIBLE);
            squareImageView.setVisibility(View.VISIBLE);

            // The window fades in and out around every view except the square image, which is left
            // out of the fade.
            Fade mFade = new Fade();

            mFade.excludeTarget(squareImageView, true);

            getWindow().setEnterTransition(mFade);
            getWindow().setExitTransition(mFade);

        }
        else
        {
            block.setVisibility(View.GONE);
            downloadagain.setVisibility(View.VISIBLE);
        }

        if(global.getDenkmit())
        {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout; this overrides
            // the visibility set in either branch above.
            download.setVisibility(View.INVISIBLE);
            downloadagain.setVisibility(View.INVISIBLE);
        }

        imgs=new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // getString yields null when the key is missing, and Gson returns null for null input, so
        // imgs then stays the empty list created above.
        ArrayList<NewsImage> lists= new Gson().fromJson(sharedPreferences.getString("photogrid",null), new TypeToken<ArrayList<NewsImage>>() { }.getType());
        if(lists!=null)
        {
            imgs=lists;
        }

        // bind() runs before the view model receives the list, so the layout manager and button
        // listeners exist before the first emission arrives.
        bind();

        loadedImages.clear();

        // The grid shows the view model's output for this list, not imgs itself.
        photoGridViewModel.handleImages(imgs);
        loader.setVisibility(View.VISIBLE);
    }

    public void bind()
    {
        // The grid's layout manager and the download listeners are set only when at least one
        // image is stored.
        if(imgs!=null&&imgs.size()>0) {

           if(header) {
                // Only the first image appears in the header, and whether its getNc1000() url
                // starts with http decides whether Glide can load it directly.
                if(imgs.get(0).getNc1000().getUrl().startsWith("http"))
                {
                // The image is loaded at no more than 500 by 500 pixels, with a placeholder and a
                // 300 ms cross-fade.
                Glide.with(this)
                    .load(imgs.get(0).getNc1000().getUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .listener(new RequestListener<Drawable>() {

                        // Both outcomes start the postponed enter transition so it does not wait
                        // on a failed load; returning false still lets Glide put the image or
                        // error drawable on the target.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            startPostponedEnterTransition();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            startPostponedEnterTransition();
                            return false;
                        }


                    })
                    .into(squareImageView);
                }
                else
                {
                    // Non-http urls are attachment ids that must be resolved to a media url first
                    Global.getInstance().getApiClient()
                            .getMediaAttachment(imgs.get(0).getNc1000().getUrl())
                            .enqueue(new Callback<JsonObject>() {

                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    // A missing body or a missing mediaUrl field ends here, and
                                    // the square image is left untouched.
                                    JsonObject body = response.body();
                                    if (body == null || !body.has("mediaUrl")) {
                                        return;
                                    }
                                    String destination=body.get("mediaUrl").getAsString();
                                    // Same load as in the direct url case; PhotosGridActivity.this
                                    // is needed because this refers to the callback here.
                                    Glide.with(PhotosGridActivity.this)
                                            .load(destination)
                                            .apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500))
                                            .transition(DrawableTransitionOptions.withCrossFade(300))
                                            .listener(new RequestListener<Drawable>() {

                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                    startPostponedEnterTransition();
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                                    startPostponedEnterTransition();
                                                    return false;
                                                }


                                            })
                                            .into(squareImageView);
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {

                                }
                            });
                }


                // For example, 12 stored images give "Album / 12 " followed by the photos string.
                details.setText("Album / "+imgs.size()+" "+getResources().getString(R.string.photos));
            }

            recyclerView = findViewById(R.id.recyclerview);
            // Two columns laid out vertically, with item heights free to differ.
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(staggeredGridLayoutManager);

            // Both buttons download loadedImages, the view model's output, so a press before the
            // first emission passes an empty list.
            download.setOnClickListener(v -> {
                new DownloadFilesHelper().download(PhotosGridActivity.this, loadedImages, v);
            });

            downloadagain.setOnClickListener(v -> {
                new DownloadFilesHelper().download(PhotosGridActivity.this, loadedImages, v);
            });
        }

    }

}
