package com.teltetia.news

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The news section of the main screen shows the feed of the user's scope. */
class NewsFeedTest : NewsTest() {
    @Test
    fun parentSeesTheNewsOfTheChildsSchoolNewestFirstPageByPage() {
        openFeed(PARENT, PARENT_PASSWORD)
        assertEquals(main.getString(R.string.news_title), main.supportActionBar!!.title)
        // Scrolling loads the next pages; section 12's post and the one waiting for moderation are not for this child.
        waitUntil { items.size == 5 }
        // Ordered by date, not by id.
        assertEquals(listOf(201, 205, 203, 204, 202), items.map { it.reference!!.id })
        assertTrue("Demain, sortie au parc : prévoyez une casquette !" in texts(cell(201)))
        assertTrue(texts(cell(203)).containsAll(listOf("Carnaval", "3 photos")))
        assertTrue(texts(cell(204)).containsAll(listOf("Menus de mai\nLes menus de la cantine", "menus-mai.pdf")))
        // Of its topics, Cantine has one message not read yet.
        assertEquals("1 unread message", main.findViewById<TextView>(R.id.unreadMessages).text.toString())
        // The last page was empty: scrolling again asks no more.
        cell(202)
        // Reaching the last cell makes the app ask for the next page.
        waitUntil { server.log.any { "page=2" in it } }
        recycler.scrollToPosition(0)
        // Reaching the end again must not ask for page 3, because page 2 came back empty.
        cell(202)
        // Exactly pages 0, 1 and 2. The regex reads a single digit, which is enough here.
        assertEquals(listOf(0, 1, 2), server.log.filter { "news/feed/feed" in it }.map { Regex("page=(\\d)").find(it)!!.groupValues[1].toInt() })
        // A parent asks for neither moderation list.
        assertFalse(server.log.any { "moderation" in it || "to-moderate" in it })
        // Reading Cantine leaves no message unread.
        app.apiClient.getMessages(301).execute()
        refresh()
        assertEquals(View.GONE, main.findViewById<View>(R.id.unreadMessages).visibility)
    }

    @Test
    fun aFoldersFileIsDownloadedThenOpened() {
        openFeed(PARENT, PARENT_PASSWORD)
        cell(204).findViewById<View>(R.id.photosAdded).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val open = shadowOf(app).nextStartedActivity
        // A content Uri for the file in Downloads, given to the viewer instead of a file path.
        assertEquals("content://com.teltetia.provider/external/Download/menus-mai.pdf", open.data.toString())
        assertEquals("application/pdf", open.type)
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "menus-mai.pdf")
        // ISO_8859_1 maps each byte to one char, so a binary file reads as text without decoding
        // errors.
        assertTrue(file.readText(Charsets.ISO_8859_1).startsWith("%PDF"))
        // The saved file matches byte for byte what the attachment URL serves.
        assertArrayEquals(URL(DefaultHolder.mediaattachmentUrl[304]).readBytes(), file.readBytes())
    }

    @Test
    fun guardianWithTheDailyModuleSeesTheDailyLog() {
        openFeed("parent3@school.test", "parent345")
        assertTrue(server.log.any { "newsTypes=daily_log_items" in it })
        assertTrue(texts(cell(208)).containsAll(listOf("Daily log of Lucas", "present", "1h30", "well", "Lucas a bien joué dehors")))
    }

    @Test
    fun anEmptyFeedSaysSo() {
        server.state.news.items.clear()
        openFeed(PARENT, PARENT_PASSWORD)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun aFailedLoadIsToldAndKeepsTheFeed() {
        openFeed(PARENT, PARENT_PASSWORD)
        val shown = items.size
        // Without cookies the refresh is refused.
        Global.cookieJarTeltetia.clear()
        refresh()
        assertEquals(main.getString(R.string.news_load_error), ShadowToast.getTextOfLatestToast())
        // The items already shown are kept.
        assertEquals(shown, items.size)
    }
}
