/*
 * A picked photo is copied into the cache directory. send checks the form, uploads that copy on
 * the IO dispatcher, then asks the view model to create the card with the first attachment id the
 * upload wrote into attachmentIds. The outcome comes back through the postalCardCreated LiveData:
 * true closes the screen with RESULT_OK, and false re-enables send and shows an error. Subclasses
 * may change the picker intent, the cached file name and how the preview is shown.
 */
package com.teltetia.ui.activity.postalCard

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.UploadHelper
import com.teltetia.ui.activity.kotlintransition.postalcard.PostalCardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Writes a postal card to the family: a text, a photo (uploaded first, as the news photos are),
 * the children it goes to, and whether it stays within the family (private).
 */
open class CreatePostalCardActivity : BaseActivity() {
    private val viewModel = PostalCardViewModel("")
    private var media: File? = null
    /**
     * Filled by UploadHelper during the upload. It is cleared before each upload, so index 0 holds
     * this send's attachment.
     */
    private val attachmentIds = ArrayList<String>()
    private lateinit var send: View
    protected lateinit var preview: ImageView

    /** What the photo button asks the phone for, and the name the chosen file is saved under. */
    protected open val pickIntent: Intent get() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
    protected open val mediaName = "postal-card.jpg"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_postal_card)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        preview = findViewById(R.id.postalCardMedia)
        preview.setOnClickListener { startActivityForResult(pickIntent, PICK_MEDIA) }
        // The account's current child, or null when currentChildPos is out of range; in that case
        // no box starts checked.
        val current = userManager.currentAccount.user.let { it.children.getOrNull(it.currentChildPos) }
        val children = findViewById<LinearLayout>(R.id.postalCardChildren)
        for (child in userManager.currentAccount.user.children) {
            children.addView(CheckBox(this).apply {
                text = child.fullName
                // The tag carries the child's id, which send reads back as a string.
                tag = child.id
                // Compared by identity, so only that very object from the children list is
                // checked.
                isChecked = child === current
            })
        }
        send = findViewById(R.id.postalCardSend)
        send.setOnClickListener { send(children) }
        viewModel.postalCardCreated.observe(this) { done ->
            if (done) {
                setResult(RESULT_OK)
                finish()
            } else failed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no uri, from another request, or cancelled is ignored, and any earlier
        // photo stays in place.
        val uri = data?.data ?: return
        if (requestCode != PICK_MEDIA || resultCode != RESULT_OK) return
        // Each pick overwrites the same cache file, so only the last photo is sent.
        media = File(cacheDir, mediaName).also { file ->
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        showMedia(uri)
    }

    /**
     * Decodes the cached copy rather than the uri, so the preview shows the file that will be
     * uploaded.
     */
    protected open fun showMedia(uri: Uri) = preview.setImageBitmap(BitmapFactory.decodeFile(media?.path))

    private fun send(children: LinearLayout) {
        val text = findViewById<EditText>(R.id.postalCardText).text.toString().trim()
        val selected = (0 until children.childCount).map { children.getChildAt(it) as CheckBox }
            .filter { it.isChecked }.mapTo(HashSet()) { it.tag.toString() }
        val file = media
        // The checks run in this order and only the first gap is reported: with no text and no
        // photo, only the missing-text message shows.
        val missing = when {
            text.isEmpty() -> R.string.postal_card_text_missing
            file == null -> R.string.postal_card_media_missing
            selected.isEmpty() -> R.string.postal_card_child_missing
            else -> null
        }
        if (missing != null) return Toast.makeText(this, missing, Toast.LENGTH_LONG).show()
        // Disabled before the upload starts so that a second tap cannot start another upload;
        // failed turns it back on.
        send.isEnabled = false
        val isPrivate = findViewById<CheckBox>(R.id.postalCardPrivate).isChecked
        val uploaded = object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                // On completion the card is created with the first upload id. Its success or
                // failure then reaches the observer set in onCreate.
                if (state == TransferState.COMPLETED) viewModel.createPostalCard(attachmentIds[0].toInt(), text, isPrivate, selected)
                else if (state == TransferState.FAILED) runOnUiThread { failed() }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

            override fun onError(id: Int, ex: Exception) = runOnUiThread { failed() }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            attachmentIds.clear()
            val started = try {
                UploadHelper().uploadFiles(arrayListOf(file!!), attachmentIds, uploaded)
            } catch (e: Exception) {
                false
            }
            // uploadFiles returning false and uploadFiles throwing both end in failed. That call
            // is posted to the UI thread because this block runs on IO.
            if (!started) runOnUiThread { failed() }
        }
    }

    private fun failed() {
        send.isEnabled = true
        Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * The request code that ties the picker's result to onActivityResult.
         */
        private const val PICK_MEDIA = 4740
    }
}
