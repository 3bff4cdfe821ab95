package com.teltetia.news

import android.view.View
import android.widget.TextView
import com.teltetia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The moderation lists, for the roles that see them. */
class ModerationTest : NewsTest() {
    private fun pendingTitle() = main.findViewById<TextView>(R.id.pendingTitle)

    @Test
    fun teacherSeesTheirSectionsItemsWaitingModeration() {
        openFeed("teacher@school.test", "teacher123")
        waitUntil { pendingTitle().visibility == View.VISIBLE }
        // The count in brackets is the number of the teacher's own pending items.
        assertEquals("Waiting for moderation (1)", pendingTitle().text.toString())
        pendingTitle().performClick()
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.pendingRecycler)
        waitUntil { list.childCount == 1 }
        assertTrue("Les photos de la kermesse arrivent bientôt" in texts(list.getChildAt(0)))
        // The pending item 207 appears only in that list, never in the feed.
        assertTrue(items.none { it.reference!!.id == 207 })
    }

    @Test
    fun moderatorSeesWhatToModerateInTheSchool() {
        openFeed("director@school.test", "director123")
        waitUntil { pendingTitle().visibility == View.VISIBLE }
        assertEquals("To moderate (1)", pendingTitle().text.toString())
        // The director's list is asked for school 1, from offset 0.
        assertTrue(server.log.any { "to-moderate?schoolIds=1&offset=0" in it })
    }
}
