package com.teltetia.news

import android.content.DialogInterface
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
import org.robolectric.shadows.ShadowDialog

/** What was published or deleted without network is sent on a later refresh, then leaves the store. */
class OfflinePublicationsTest : NewsTest() {
    private fun pointAt(url: String) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", url).commit()
        app.reInitAllClient()
    }

    @Test
    fun offlineDeletionAndPublicationAreSentWhenTheNetworkIsBack() {
        val store = TeltetiaDatabase.getInstance(app).OfflinePublicationDAO()
        openFeed("teacher@school.test", "teacher123")
        pointAt("http://127.0.0.1:9")
        cell(201).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { items.none { it.reference!!.id == 201 } }
        assertEquals(1, store.getPostDtoToDelete().size)
        store.insertPostDtoToPublish(PostDtoToPublish(Gson().toJson(
            OfflinePublicationDto(content = "Écrit sans réseau", sharings = PostSharings(emptyList(), listOf(11), emptyList())))))
        assertTrue(server.state.news.items.any { it.id == 201 })

        pointAt(server.url)
        refresh()
        assertTrue(server.state.news.items.none { it.id == 201 })
        assertEquals("Écrit sans réseau", items.first().reference!!.content)
        assertTrue(store.getPostDtoToDelete().isEmpty() && store.getPostDtoToPublish().isEmpty())
    }
}
