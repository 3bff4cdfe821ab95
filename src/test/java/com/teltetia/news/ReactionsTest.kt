package com.teltetia.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** React to a post, take the reaction back, see who reacted. */
class ReactionsTest : NewsTest() {
    @Test
    fun parentReactsSeesWhoReactedAndTakesItBack() {
        openFeed(PARENT, PARENT_PASSWORD)
        assertEquals("1 reaction", cell(202).findViewById<TextView>(R.id.reactionCount).text.toString())
        // Reacting reloads the feed. Wait for it before reading the cell.
        andWaitForFeed { cell(202).findViewById<View>(R.id.love).performClick() }
        // User 2's reaction stays first, and this user's is added after it, as type 1.
        assertEquals(listOf(2 to 1, 1 to 1), server.state.news.reactions.filter { it.newsId == 202 }.map { it.userId to it.type })
        assertEquals("2 reactions", cell(202).findViewById<TextView>(R.id.reactionCount).text.toString())
        // Full alpha shows the user's own reaction as active.
        assertEquals(1f, cell(202).findViewById<View>(R.id.love).alpha)

        cell(202).findViewById<View>(R.id.reactionCount).performClick()
        // The dialog's list is found by type, searching from the window's root.
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java)!!
        waitUntil { list.childCount == 2 }
        assertEquals(listOf("Karim Bernard", "Claire Martin"), (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() })
        ShadowDialog.getLatestDialog().dismiss()

        // A second tap on the same reaction takes it back, leaving only user 2's.
        andWaitForFeed { cell(202).findViewById<View>(R.id.love).performClick() }
        assertEquals(listOf(2), server.state.news.reactions.filter { it.newsId == 202 }.map { it.userId })
        assertEquals("1 reaction", cell(202).findViewById<TextView>(R.id.reactionCount).text.toString())
    }
}
