package com.teltetia.news

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.database.TeltetiaDatabase
import com.teltetia.ui.activity.kotlintransition.dto.OfflinePublicationDto
import com.teltetia.ui.activity.kotlintransition.dto.PostSharings
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.PostDtoToPublish
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.attachmentObject
import java.io.File
import kotlin.math.abs

/** What was published or deleted without network is sent on a later refresh (its photos uploaded first), then leaves the store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflinePublicationsTest : NewsTest() {
    /**
     * Both addresses live in the default preferences, and reInitAllClient rebuilds the clients to
     * use them. s3 defaults to the same url.
     */
    private fun pointAt(url: String, s3: String = url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", url).putString("s3", s3).commit()
        app.reInitAllClient()
    }

    @Test
    fun offlineDeletionAndPublicationAreSentWhenTheNetworkIsBack() {
        val store = TeltetiaDatabase.getInstance(app).OfflinePublicationDAO()
        openFeed("teacher@school.test", "teacher123")
        // From here no request gets through, so the deletion is kept in the store.
        pointAt("http://127.0.0.1:9")
        cell(201).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The post leaves the feed at once, though the server still has it.
        waitUntil { items.none { it.reference!!.id == 201 } }
        assertEquals(1, store.getPostDtoToDelete().size)
        // Two solid colours, so the order and content of the photos can be checked after upload.
        val photos = listOf(Color.RED, Color.BLUE).mapIndexed { i, colour ->
            File(app.cacheDir, "photo$i.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        // Stored as the publish screen keeps a post it could not send.
        store.insertPostDtoToPublish(PostDtoToPublish(Gson().toJson(OfflinePublicationDto(content = "Écrit sans réseau",
            sharings = PostSharings(emptyList(), listOf(11), emptyList()), mediaAttachments = photos.map { it.path }))))
        assertTrue(server.state.news.items.any { it.id == 201 })

        pointAt(server.url, s3 = "http://127.0.0.1:9") // the photos' upload fails: the publication stays for the next refresh
        refresh()
        // The deletion was sent. The publication was not, because its photos could not be uploaded
        // first.
        assertTrue(server.state.news.items.none { it.id == 201 || it.content == "Écrit sans réseau" })
        assertEquals(1, store.getPostDtoToPublish().size)

        pointAt(server.url)
        refresh()
        // Sent on this refresh, and shown first as the newest.
        assertEquals("Écrit sans réseau", items.first().reference!!.content)
        // Both photos reach the object store in their order, recompressed (JPEG) as the publish screen uploads them.
        val pixels = server.state.news.items.first { it.content == "Écrit sans réseau" }.attachments
            .map { server.state.attachmentObject(it.get("id").asInt)!!.bytes.let { b -> BitmapFactory.decodeByteArray(b, 0, b.size).getPixel(20, 15) } }
        // Blue, green and red (shifts 0, 8, 16) must each be within 2 of the colour, allowing for
        // JPEG loss. Alpha is ignored.
        assertTrue("$pixels", pixels.size == 2 && pixels.zip(listOf(Color.RED, Color.BLUE)).all { (p, c) -> (0..16 step 8).all { abs((p shr it and 255) - (c shr it and 255)) <= 2 } })
        // Once sent, both lists are empty.
        assertTrue(store.getPostDtoToDelete().isEmpty() && store.getPostDtoToPublish().isEmpty())
    }
}
