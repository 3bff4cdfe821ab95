/*
 * Makes a postal card from a video recorded by the camera instead of a photo, saved as
 * "video-card.mp4".
 */
package com.teltetia.ui.activity.kotlintransition.postalcard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.teltetia.R
import com.teltetia.ui.activity.postalCard.CreatePostalCardActivity

/** A postal card with a video the phone's camera records instead of a photo. */
class CreateVideoCardActivity : CreatePostalCardActivity() {
    override val pickIntent: Intent get() = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    override val mediaName = "video-card.mp4"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.video_card_title)
    }

    /**
     * Shows a fixed video image as the preview instead of a frame of the recorded video.
     */
    override fun showMedia(uri: Uri) = preview.setImageResource(R.drawable.demande_video)
}
