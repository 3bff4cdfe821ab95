/*
 * Sends three requests from the family space menu as user 7, checking the confirmation text of
 * each and what the server stored. request keeps the steps in order: it captures the intent the
 * menu tap started for a result before fill runs. Once the screen finishes, its result code is fed
 * back to the main activity, whose latest dialog holds the confirmation read here.
 */
package com.teltetia.family

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.conciergerie.ConciergerieActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** A meal, a service chosen in the conciergerie and the common room, each confirmed in the family space. */
class RequestsTest : FamilyTest() {
    /** Opens a request screen from the menu, fills it in with [fill], sends it and hands its result back. */
    private fun request(entry: Int, fill: (Activity) -> Unit): String {
        menu(entry)
        val screen = startedActivity()!!
        // Taken before fill, so this is the intent the menu tap started.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        fill(screen)
        screen.findViewById<View>(R.id.requestSend).performClick()
        waitUntil { screen.isFinishing }
        // Only the result code goes back; the data is null.
        shadowOf(activity).receiveResult(started, shadowOf(screen).resultCode, null)
        val dialog = ShadowDialog.getLatestDialog()
        return dialog.findViewById<TextView>(R.id.descriptionTextView).text.toString().also { dialog.dismiss() }
    }

    @Test
    fun relativeOrdersAMealBooksAServiceAndTheCommonRoom() {
        family()
        // LocalDate.toString gives ISO yyyy-mm-dd, the form the server stores dates in.
        val tomorrow = LocalDate.now().plusDays(1).toString()
        assert(request(R.id.mealActionButton) { it.findViewById<EditText>(R.id.requestPeople).setText("3") }.startsWith("Your meal order"))
        assert(request(R.id.prestationActionButton) { screen ->
            screen.findViewById<View>(R.id.requestService).performClick()
            val concierge = startedActivity() as ConciergerieActivity
            rows(R.id.recycler, concierge)[1].performClick()
            // Hands the conciergerie's result intent, for the second service in its list, back to
            // the request screen as if the chooser had closed.
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(concierge).resultIntent)
        }.startsWith("Un SMS"))
        // Each order reads kind, guests, service and date. The meal has no service, so that slot
        // prints null, and the service order counts 1 guest.
        assertEquals(listOf("meal 3 null $tomorrow", "prestation 1 Pedicure $tomorrow"), server.state.family.orders.map {
            "${it["kind"].asString} ${it["guests"].asInt} ${it["service"]?.asString} ${it["date"].asString}" })

        assert(request(R.id.convivialityActionButton) { screen ->
            val grid = screen.findViewById<GridView>(R.id.grid)
            // The grid fills after the screen opens; the second of its two entries, the 19:00
            // slot, is tapped.
            waitUntil { grid.count == 2 }
            grid.adapter.getView(1, null, grid).performClick()
        }.startsWith("Votre demande"))
        val room = server.state.family.requests.single { it.userId == 7 }
        assertEquals(listOf("conviviality", tomorrow, "19:00"), listOf(room.type, room.day, room.hour))
    }
}
