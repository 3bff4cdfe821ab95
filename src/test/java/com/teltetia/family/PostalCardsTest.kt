/*
 * Follows one relative through the family's postal cards. The card from a parent starts unseen,
 * and opening it marks it seen on the server. A love reaction is then recorded, and the relative's
 * own card can be deleted.
 */
package com.teltetia.family

import android.view.View
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.postalcard.PostalCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The family's postal cards: open one, like it, it is seen; delete one's own. */
class PostalCardsTest : FamilyTest() {
    @Test
    fun relativeOpensLikesAndDeletesCards() {
        family()
        assertEquals(listOf(FROM_PARENT, FROM_RELATIVE), cards())
        assertTrue(unseen(card(FROM_PARENT)))
        assertFalse(unseen(card(FROM_RELATIVE)))

        card(FROM_PARENT).performClick()
        val opened = startedActivity() as PostalCardActivity
        // Card 702 is the parent's card; opening it records it under user 7 in the server's seen
        // map.
        waitUntil { 702 in server.state.family.seen[7].orEmpty() }
        rows(R.id.recycler, opened).single().findViewById<View>(R.id.love).performClick()
        waitUntil { server.state.news.reactions.any { it.newsId == 702 && it.userId == 7 && it.type == 1 } }
        val row = rows(R.id.recycler, opened).single()
        // Full alpha marks the love as given, and the delete button stays hidden on a card the
        // relative did not write.
        assertEquals(1f, row.findViewById<View>(R.id.love).alpha)
        assertEquals(View.GONE, row.findViewById<View>(R.id.delete).visibility)

        // The list drops the unseen colour only once it loads again.
        comeBack()
        assertFalse(unseen(card(FROM_PARENT)))
        card(FROM_RELATIVE).findViewById<View>(R.id.delete).performClick()
        // 701 is the relative's own card, the one whose delete button is tapped.
        waitUntil { server.state.family.postalCards.none { it.id == 701 } }
        assertEquals(listOf(FROM_PARENT), cards())
    }
}
