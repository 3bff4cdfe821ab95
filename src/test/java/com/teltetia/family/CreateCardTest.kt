/*
 * A relative, user 7 in the server state, sends a photo postal card and then a video card through
 * the same create screen. The test checks what the server stored and what a parent of the family
 * then sees. send stands in for the media picker: it writes the bytes to a file in the cache dir
 * and hands that file's Uri back as the result of the activity the media button started.
 */
package com.teltetia.family

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.postalcard.CreateVideoCardActivity
import com.teltetia.ui.activity.postalCard.CreatePostalCardActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.attachmentObject
import java.io.ByteArrayOutputStream
import java.io.File

/** A relative sends a postal card with a photo and a video card; the family sees them. */
class CreateCardTest : FamilyTest() {
    private fun send(entry: Int, text: String, media: ByteArray, name: String) {
        menu(entry)
        val create = startedActivity() as CreatePostalCardActivity
        create.findViewById<EditText>(R.id.postalCardText).setText(text)
        create.findViewById<View>(R.id.postalCardMedia).performClick()
        val file = File(app.cacheDir, name).apply { writeBytes(media) }
        // Answers the activity started by the media button with RESULT_OK and the file's Uri, as a
        // picker would.
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        create.findViewById<View>(R.id.postalCardSend).performClick()
        waitUntil(20_000) { create.isFinishing }
    }

    @Test
    fun relativeSendsAPhotoCardAndAVideoCardThatTheFamilySees() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        family()
        // A real 8 by 8 PNG, so the app gets an image it can decode and re-encode.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        send(R.id.postalCardActionButton, "Un baiser de Mamie", photo, "photo.png")
        send(R.id.videoActionButton, "Coucou en vidéo", byteArrayOf(9, 8, 7), "clip.mp4")
        // The relative's last two cards in server order: the photo card first, then the video.
        val (card, video) = server.state.family.postalCards.filter { it.authorId == 7 }.takeLast(2)
        assertEquals(listOf("postal_card", "Un baiser de Mamie", "postal_card_video", "Coucou en vidéo"),
            listOf(card.type, card.content, video.type, video.content))
        // The photo is uploaded recompressed (as a JPEG), the video as it is.
        assertEquals(-1, server.state.attachmentObject(card.attachments[0].get("id").asInt)!!.bytes[0].toInt())
        assertArrayEquals(byteArrayOf(9, 8, 7), server.state.attachmentObject(video.attachments[0].get("id").asInt)!!.bytes)

        family("parent@school.test", "parent123")
        // The parent sees the newest cards first: the video, the photo card, then the two cards
        // already in the family space.
        assertEquals(listOf("Coucou en vidéo", "Un baiser de Mamie", FROM_PARENT, FROM_RELATIVE), cards())
        assertTrue(unseen(card("Un baiser de Mamie")))
    }
}
