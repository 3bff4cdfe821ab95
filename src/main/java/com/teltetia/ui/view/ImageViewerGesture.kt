/*
 * Shows a list of image URLs in a full-screen swipeable viewer, with an overlay bar for closing,
 * downloading and sharing the image on the current page. showImage inflates the overlay, starts
 * the viewer with Glide loading each page, and wires the overlay buttons so they act on the
 * viewer's current position. shareImage loads that URL with Picasso, writes the bitmap to the
 * device's image store and opens a share chooser. shareTargets keeps each Picasso target reachable
 * from the moment it is queued until its load succeeds or fails.
 */
package com.teltetia.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.service.FileDownloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.stfalcon.imageviewer.StfalconImageViewer

import java.util.Date
import java.util.UUID

object ImageViewerGesture {
    /** Picasso holds a target weakly: each share's target is kept here until its load answers. */
    private val shareTargets = HashSet<Target>()

   /**
    * urls is indexed by the viewer's current page. position is forced non-null for the start page,
    * so a null throws. from, if given, is cast to ImageView for the opening transition.
    * recyclerView is optional and only feeds the closing transition.
    */
   @JvmStatic fun showImage(urls: ArrayList<String>, position: Int?, from: View?, context: Activity, recyclerView: RecyclerView?) {

        val overlayView = LayoutInflater.from(context)
            .inflate(R.layout.image_full_screen_overlay, null)
        val buttonBar = overlayView.findViewById<RelativeLayout>(R.id.container)
        val downloadic = overlayView.findViewById<ImageView>(R.id.downloadic)
        val shareic = overlayView.findViewById<ImageView>(R.id.share)
        val download = overlayView.findViewById<TextView>(R.id.download)
        // INVISIBLE rather than GONE keeps the download label and icon's space, so the rest of the
        // bar does not shift.
        if (Global.getInstance().denkmit) {
            download.visibility = View.INVISIBLE
            downloadic.visibility = View.INVISIBLE
        }
        // Declared before the builder so the image change listener can reach the viewer that
        // show() returns; the listener only runs once pages change after show.
        var viewer: StfalconImageViewer<String>? = null
        val close = overlayView.findViewById<ImageView>(R.id.close)
        // The bar starts fully transparent and fades to opaque over 1000 ms once the viewer is
        // showing.
        buttonBar.alpha = 0f
        // On each page change, the card image of the list item at the same adapter position
        // becomes the closing transition target, but only if that item's view holder is currently
        // bound; otherwise the previous target stays.
        viewer = StfalconImageViewer.Builder<String>(
            context, urls
        ) { view, image ->
            Glide.with(context).load(image).into(view!!)
        }
            .withStartPosition(position!!)
            .allowSwipeToDismiss(true)
            .withTransitionFrom(from as ImageView?)
            .withImageChangeListener { index ->

                recyclerView
                    ?.findViewHolderForAdapterPosition(index)
                    ?.itemView?.findViewById<ImageView>(R.id.img_card)
                    ?.let { viewer!!.updateTransitionImage(it) }
            }
            .withOverlayView(overlayView)
            .withHiddenStatusBar(false)
            .show()
        buttonBar.animate()
            .alpha(1f)
            .setDuration(1000)
            .setListener(null)

        // The file name is the click's epoch milliseconds plus ".jpg", so taps in different
        // milliseconds get different names.
        download.setOnClickListener {
            FileDownloader.downloadFile(
                context,
                urls[viewer!!.currentPosition()],
                Date().time.toString() + ".jpg"
            )
        }
        close.setOnClickListener { viewer?.close() }
        shareic.setOnClickListener {


            if (viewer != null) {


                shareImage(urls[viewer!!.currentPosition()],
                    context
                )
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_LONG).show()
            }


        }
    }


    /**
     * Loading is asynchronous and this returns at once. The target is added to shareTargets as it
     * is handed to Picasso and removed in both the failure and success callbacks. A failed load
     * shows nothing to the user.
     */
    @JvmStatic fun shareImage(url: String?,context:Context) {

        Picasso
            .get()
            .load(url)
            .placeholder(R.drawable.image_placeholder)
            .into(object : Target {


                override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                    shareTargets.remove(this)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable) {
                }

                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    // Removed first, so the target is released even if storing the bitmap or
                    // starting the chooser throws below.
                    shareTargets.remove(this)
                    try {
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        // The bitmap is saved with a random UUID title and no description, and the
                        // returned content URI string becomes the share stream. Any exception here
                        // or from the chooser is only logged.
                        val uri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                context.contentResolver,
                                bitmap,
                                UUID.randomUUID().toString() + ".jpg",
                                null
                            )
                        )
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        sendIntent.type = "image/*"
                        context.startActivity(
                            Intent.createChooser(
                                sendIntent,
                                "Share image"
                            )
                        )
                    } catch (e: Exception) {
                        Log.e("Error share image", "Error share image : " + e.message)
                    }
                }
            }.also { shareTargets.add(it) })


    }
}
