package com.teltetia.post

import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import com.teltetia.R
import com.teltetia.database.TeltetiaDatabase
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.post.NewPostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Publishing's branches: editing and deleting one's post, a failed upload, a post kept offline. */
class PostEditAndErrorsTest : PostTest() {
    private fun editFromFeed(id: Int) {
        cell(id).findViewById<View>(R.id.edit).performClick()
        // Editing opens the same screen used for publishing.
        screen = startedActivity() as NewPostActivity
    }

    @Test
    fun teacherEditsHerPostThenDeletesIt() {
        openFeed(TEACHER, TEACHER_PASSWORD)
        editFromFeed(201)
        assertEquals("Demain, sortie au parc : prévoyez une casquette !", screen.findViewById<EditText>(R.id.contentEditText).text.toString())
        type(R.id.contentEditText, "Demain, sortie au parc : prévoyez un chapeau !")
        publish()
        refresh()
        assertTrue("Demain, sortie au parc : prévoyez un chapeau !" in texts(cell(201)))
        // The edit keeps the sections the post was shared with.
        assertEquals(listOf(11), server.state.news.items.first { it.id == 201 }.sectionIds)

        editFromFeed(201)
        click(R.id.deleteButton)
        // Deleting finishes the screen. Only a refresh drops the post from the feed.
        waitUntil { screen.isFinishing }
        refresh()
        assertTrue(items.none { it.reference!!.id == 201 })
    }

    @Test
    fun aFailedUploadIsToldAndNothingIsPublished() {
        openNewPost()
        type(R.id.contentEditText, "Photo du jour")
        pick("jour.png")
        Global.cookieJarTeltetia.clear() // the session has ended: no upload credentials
        click(R.id.publishButton)
        // The user is told post_error, and the screen stays so the post can be sent again.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.post_error) }
        assertFalse(screen.isFinishing)
        assertTrue(screen.findViewById<View>(R.id.publishButton).isEnabled)
        assertTrue(server.state.news.items.none { it.content == "Photo du jour" })
    }

    @Test
    fun aFailedTransferIsToldAndARefusedPostIsSentAgainWithItsPhotos() {
        openNewPost()
        type(R.id.contentEditText, "Le potager")
        pick("potager1.png")
        // Only the object store is unreachable, so the photo transfer fails while the API still
        // answers.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("s3", "http://127.0.0.1:9").commit()
        click(R.id.publishButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.post_error) }
        assertTrue(screen.findViewById<View>(R.id.publishButton).isEnabled)
        assertTrue(server.state.news.items.none { it.content == "Le potager" })

        // Photos uploaded, then the post refused (the class is not hers for a moment); she adds two and sends again.
        main.findViewById<View>(R.id.fab).performClick()
        screen = startedActivity() as NewPostActivity
        type(R.id.contentEditText, "Le potager")
        pick("potager1.png", "potager2.png")
        shareWith("Petite section")
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("s3", server.url).commit()
        // Without section 11 the server refuses the post after its photos have been uploaded.
        server.state.user(3)!!.sectionIds.remove(11)
        click(R.id.publishButton)
        // The button is enabled again once the attempt has ended.
        waitUntil { screen.findViewById<View>(R.id.publishButton).isEnabled } // told again: post_error
        assertTrue(server.state.news.items.none { it.content == "Le potager" })
        server.state.user(3)!!.sectionIds.add(11)
        // Two more photos, added to the two already picked.
        pick("potager3.png", "potager4.png")
        publish()
        refresh()
        // All four go out: the two from the refused attempt and the two new ones.
        assertEquals(4, server.state.news.items.single { it.content == "Le potager" }.attachments.size)
    }

    @Test
    fun withoutNetworkThePostIsKeptAndSentLater() {
        val store = TeltetiaDatabase.getInstance(app).OfflinePublicationDAO()
        openFeed(TEACHER, TEACHER_PASSWORD)
        // From here no request gets through.
        pointAt("http://127.0.0.1:9")
        main.findViewById<View>(R.id.fab).performClick()
        screen = startedActivity() as NewPostActivity
        type(R.id.contentEditText, "Écrit dans le train")
        shareWith("Petite section")
        publish()
        // The user is told the post was kept, and one post waits in the store.
        assertEquals(screen.getString(R.string.post_saved_offline), ShadowToast.getTextOfLatestToast())
        assertEquals(1, store.getPostDtoToPublish().size)

        pointAt(server.url)
        refresh()
        assertEquals("Écrit dans le train", items.first().reference!!.content)
        // The post sent later keeps its section.
        assertEquals(listOf(11), server.state.news.items.first { it.content == "Écrit dans le train" }.sectionIds)
        assertTrue(store.getPostDtoToPublish().isEmpty())
    }
}
