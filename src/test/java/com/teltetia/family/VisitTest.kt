/*
 * Books visit slots from the family space on a day whose free hours are 10:00, 14:00 and 15:30.
 * planification opens the booking screen and waits until the hour grid has entries or the empty
 * message shows. hours reads the grid adapter's items and choose taps the cell of a given hour.
 * take adds another guardian's booking of an hour to the server state, and that hour then drops
 * out of what the screen offers.
 */
package com.teltetia.family

import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltetia.R
import com.teltetia.ui.activity.PlanificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.server.SeedSlotRequest
import java.time.LocalDate

/** Booking a visit slot, the requests list, a slot taken meanwhile, a day with no free slot. */
class VisitTest : FamilyTest() {
    private fun planification(): PlanificationActivity {
        menu(R.id.visitActionButton)
        return (startedActivity() as PlanificationActivity).also { p -> waitUntil { p.findViewById<GridView>(R.id.grid).count > 0 || empty(p) } }
    }

    private fun empty(p: PlanificationActivity) = p.findViewById<View>(R.id.emptyTextView).visibility == View.VISIBLE

    private fun hours(p: PlanificationActivity) = p.findViewById<GridView>(R.id.grid).let { g -> (0 until g.count).map { g.adapter.getItem(it) } }

    private fun choose(p: PlanificationActivity, hour: String) {
        val grid = p.findViewById<GridView>(R.id.grid)
        grid.adapter.getView(hours(p).indexOf(hour), null, grid).performClick()
    }

    /** Another guardian of Léa books this hour today. */
    private fun take(hour: String) {
        // Only the hour varies between calls, so aDayWithNoFreeSlotSaysSo takes all three hours
        // before logging in.
        server.state.family.requests += SeedSlotRequest(900, "visitation", 1, 101, 1, LocalDate.now().toString(), hour)
    }

    @Test
    fun relativeBooksAVisitSeesItListedAndTheSlotNoLongerFree() {
        family()
        var p = planification()
        assertEquals(listOf("10:00", "14:00", "15:30"), hours(p))
        choose(p, "14:00")
        // plus raises the party to 2 people, as the server check below expects.
        p.findViewById<View>(R.id.plus).performClick()
        p.findViewById<View>(R.id.envoyer).performClick()
        waitUntil { p.isFinishing }
        // single throws unless exactly one such request exists, so this line is itself the
        // assertion.
        server.state.family.requests.single { it.userId == 7 && it.day == LocalDate.now().toString() && it.hour == "14:00" && it.participants == 2 }

        comeBack()
        // Tab 1 holds the requests list.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil { rows(R.id.demandsRecyclerView).isNotEmpty() }
        val row = rows(R.id.demandsRecyclerView).single()
        assertEquals("Visit · Léa", row.findViewById<TextView>(R.id.demandTitle).text.toString())
        assert(row.findViewById<TextView>(R.id.demandDetails).text.endsWith("at 14:00, 2 people, waiting for an answer"))

        p = planification()
        // The booked 14:00 is no longer offered.
        assertEquals(listOf("10:00", "15:30"), hours(p))
    }

    @Test
    fun theLastDayLoadsTheFollowingDaysAfterTheLoadedOnes() {
        family()
        val p = planification()
        val pager = p.findViewById<ViewPager>(R.id.view_pager)
        val days = pager.adapter!!.count
        // Moving to the last loaded day makes the pager load as many days again, doubling the
        // count, while the current page stays where it is.
        pager.currentItem = days - 1
        waitUntil { pager.adapter!!.count == 2 * days }
        assertEquals(days - 1, pager.currentItem)
        assertEquals(listOf("10:00", "14:00", "15:30"), hours(p))
    }

    @Test
    fun theRequestsTabLoadsItsListOnceAfterComingBackTwice() {
        family()
        comeBack()
        comeBack()
        // Counts the requests-list loads before the tab opens. The sleep and idle rounds below
        // give any second load time to arrive, and exactly one more is allowed.
        val loads = server.log.count { "slot-calendar/requests" in it }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        loaded()
        repeat(10) { Thread.sleep(30); idle() }
        assertEquals(loads + 1, server.log.count { "slot-calendar/requests" in it })
    }

    @Test
    fun aSlotTakenMeanwhileIsRefused() {
        family()
        val p = planification()
        choose(p, "10:00")
        // The hour is taken on the server after the screen has offered it as free.
        take("10:00")
        p.findViewById<View>(R.id.envoyer).performClick()
        // The refusal also reloads the hours, so 10:00 drops out and the screen stays open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Ce créneau n'est pas disponible" && hours(p) == listOf("14:00", "15:30") }
        assertFalse(p.isFinishing)
        assert(server.state.family.requests.none { it.userId == 7 })
    }

    @Test
    fun aDayWithNoFreeSlotSaysSo() {
        // All three hours are taken before the family space opens.
        listOf("10:00", "14:00", "15:30").forEach(::take)
        family()
        val p = planification()
        assert(empty(p))
        assertFalse(p.findViewById<View>(R.id.envoyer).isEnabled)
    }
}
