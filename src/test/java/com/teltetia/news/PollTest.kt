package com.teltetia.news

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.sondage.view.SondageDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Vote in a poll of the feed and see it in the poll's detail. */
class PollTest : NewsTest() {
    /**
     * A row's visible texts joined, e.g. "Samedi 15 juin: 1 vote".
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { i -> texts(list.getChildAt(i)).joinToString(": ") }

    /**
     * Compares only the first rows, and waits because the list fills asynchronously.
     */
    private fun shows(list: RecyclerView, vararg expected: String) = waitUntil { rows(list).take(expected.size) == expected.toList() }

    private fun openDetail(): SondageDetailActivity {
        cell(205).findViewById<View>(R.id.details).performClick()
        return startedActivity() as SondageDetailActivity
    }

    @Test
    fun parentVotesAndSeesTheVoteInThePollsDetail() {
        openFeed(PARENT, PARENT_PASSWORD)
        // Voting reloads the feed. Wait for it before reading the cell.
        andWaitForFeed { cell(205).findViewById<LinearLayout>(R.id.options).getChildAt(0).performClick() }
        // The check mark shows the user's own choice, with one vote per option and two in all.
        assertEquals(listOf("✓ Samedi 15 juin (1)", "Samedi 22 juin (1)", "2 votes"), texts(cell(205)).filter { "(" in it || "vote" in it })

        val detail = openDetail()
        assertEquals("Quelle date pour la fête de l'école ?", detail.findViewById<TextView>(R.id.titlep).text.toString())
        assertEquals("2 votes", detail.findViewById<TextView>(R.id.nbvote).text.toString())
        shows(detail.findViewById(R.id.choiceRecyclerView), "Samedi 15 juin: 1 vote", "Samedi 22 juin: 1 vote")
        // The children it was shared with, and what they or their guardians chose; found by name.
        val people = detail.findViewById<RecyclerView>(R.id.recycler)
        shows(people, "Léa Martin: Claire Martin – Samedi 15 juin")
        // A parent sees no guardian count. Staff do, see the next test.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.guardiansCount).visibility)
        detail.findViewById<TextView>(R.id.searchEditText).text = "karim"
        shows(people, "Inès Bernard: Karim Bernard – Samedi 22 juin")
        // The search leaves only the matching row.
        assertEquals(1, people.adapter!!.itemCount)
        detail.findViewById<TextView>(R.id.searchEditText).text = "noah"
        shows(people, "Noah Petit: Not voted")
    }

    @Test
    fun staffSeeHowManyChildrenAndGuardiansVoted() {
        openFeed("director@school.test", "director123")
        val detail = openDetail()
        waitUntil { detail.findViewById<View>(R.id.guardiansCount).visibility == View.VISIBLE }
        // Here 1 of 4 guardians and none of 4 children have voted.
        assertEquals("1 guardian of 4 voted", detail.findViewById<TextView>(R.id.guardiansCount).text.toString())
        assertEquals("0 child of 4 voted", detail.findViewById<TextView>(R.id.childCount).text.toString())
    }
}
