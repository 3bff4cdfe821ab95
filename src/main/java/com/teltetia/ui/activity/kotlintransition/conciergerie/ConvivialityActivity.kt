/*
 * A RequestActivity that also shows the people field and a grid of hours. On creation and after
 * each date pick, it asks for the free "conviviality" slots at the current child's school for that
 * day and fills the grid with them. Sending needs at least one selected hour. It then requests
 * those hours with the people count, day, child and school, and RequestActivity's callback handles
 * the answer.
 */
package com.teltetia.ui.activity.kotlintransition.conciergerie

import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.Toast
import com.teltetia.R
import com.teltetia.accesor.ScheduleAccessor
import com.teltetia.data.model.schedule.Reservation
import com.teltetia.data.model.schedule.Schedule
import com.teltetia.ui.adapter.GridHour
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Books the common room for the chosen day: the free hours come from the "conviviality" slot
 * calendar of the child's school; the booking is a slot request, listed with the others.
 */
class ConvivialityActivity : RequestActivity() {
    /**
     * The lazy delegate builds the adapter on first use in onCreate, once the activity can act as
     * its context.
     */
    private val hours by lazy { GridHour(ArrayList(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.conviviality_title)
        show(R.id.requestPeople, R.id.grid)
        findViewById<GridView>(R.id.grid).adapter = hours
        dayChanged()
    }

    override fun dayChanged() {
        // The slot query uses day-month-two-digit-year, while the booking in send uses yyyy-MM-dd
        // for the same day.
        val date = SimpleDateFormat("dd-MM-yy", Locale.US).format(day.time)
        ScheduleAccessor.getAvailableSlots(TYPE, child.schoolId.toString(), date, object : Callback<Schedule> {
            override fun onResponse(call: Call<Schedule>, response: Response<Schedule>) {
                // Only the first entry of the slots map is shown. A missing body or map passes
                // null to the grid.
                hours.setHours(response.body()?.slots?.values?.firstOrNull())
                hours.notifyDataSetChanged()
                // With no free hours, the empty message shows and sending is blocked.
                findViewById<View>(R.id.requestEmpty).visibility = if (hours.count == 0) View.VISIBLE else View.GONE
                sendButton.isEnabled = hours.count > 0
            }

            // On a failed call, the grid and the send button keep their previous state.
            override fun onFailure(call: Call<Schedule>, t: Throwable) {}
        })
    }

    override fun send() {
        // The base class disabled the button before calling send, so it is enabled again here to
        // let the user retry.
        if (hours.selected.isEmpty()) {
            sendButton.isEnabled = true
            return Toast.makeText(this, R.string.must_choose_a_time, Toast.LENGTH_LONG).show()
        }
        // The unchecked cast treats this as a Callback<Reservation>, so the booking's result
        // reaches RequestActivity's onResponse and onFailure.
        @Suppress("UNCHECKED_CAST")
        ScheduleAccessor.requestASlot(TYPE, people(), SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time),
            hours.selected, child.id.toInt(), child.schoolId, this as Callback<Reservation>)
    }

    companion object {
        private const val TYPE = "conviviality"
    }
}
