/*
 * Shows an event's title and date range. The event comes from the extra or, for a push, is loaded
 * by id on the IO dispatcher. show stores the event and rebuilds the menu. onCreateOptionsMenu
 * adds edit and delete only when the shown event has an id and the user is not a guardian, sponsor
 * or child. Editing hands the event to EditEventActivity and closes this screen. Deleting asks for
 * confirmation, calls the repository and, on success, flags the calendar list to reload.
 */
package com.teltetia.ui.activity.kotlintransition.events.detail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.events.EventFragment
import com.teltetia.ui.activity.kotlintransition.events.EventRepository
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject
import com.teltetia.util.DateFormats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An event's detail: opened from the calendar with extra "event", or from a push with extra "id"
 * (the event is then loaded). Staff may edit or delete it from the menu.
 */
class EventActivity : BaseActivity() {
    private val repository = EventRepository()
    /**
     * Null until show runs, and the menu actions do nothing before then.
     */
    private var eventObject: EventObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val event = intent.getParcelableExtra<EventObject>("event")
        val id = intent.getStringExtra("id")
        // With neither extra, the screen stays empty.
        if (event != null) {
            show(event)
        } else if (id != null) {
            lifecycleScope.launch {
                // Any exception while loading counts as not found, so the screen shows a message
                // and closes.
                val loaded = withContext(Dispatchers.IO) { runCatching { repository.getEvent(id) }.getOrNull() }
                if (loaded != null) show(loaded) else {
                    Toast.makeText(context, R.string.event_not_found, Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    private fun show(event: EventObject) {
        eventObject = event
        val start = DateFormats.parseNewsFeedDate(event.startsAt)
        val end = DateFormats.parseNewsFeedDate(event.endsAt)
        findViewById<TextView>(R.id.titleTextView).text = event.event?.title
        // Whole-day events show only days: a single day when start and end format the same, else a
        // range, followed by the whole-day label. Other events show both date-times in 24-hour
        // form.
        findViewById<TextView>(R.id.dateTextView).text = if (event.event?.all_day == true) {
            val first = DateFormats.WEEK_DAY.format(start)
            val last = DateFormats.WEEK_DAY.format(end)
            (if (first == last) first else "$first → $last") + " · " + getString(R.string.whole_day)
        } else {
            DateFormats.format24H(start, true) + " → " + DateFormats.format24H(end, true)
        }
        // The menu may have been built before the event was set, so it is rebuilt to add the staff
        // items.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val profile = userManager.currentAccount?.user?.profile
        // A null profile is none of the excluded roles, so a user without an account still gets
        // the items.
        if (eventObject?.event?.id != null && profile != Role.GUARDIAN && profile != Role.SPONSOR && profile != Role.CHILD) {
            menu.add(0, R.id.edit_event, 0, R.string.event_edit)
            menu.add(0, R.id.delete_event, 1, R.string.event_delete)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Before an event is shown, every item falls through to the default handling.
        val event = eventObject ?: return super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.edit_event -> {
                startActivity(Intent(this, EditEventActivity::class.java).putExtra("event", event))
                // This screen closes, so returning from the editor does not show the old data.
                finish()
            }
            // The item exists only when the event id is non-null, which the !! relies on.
            R.id.delete_event -> AlertDialog.Builder(this).setMessage(R.string.event_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.event_delete) { _, _ -> delete(event.event!!.id!!) }
                .show()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun delete(id: Int) {
        lifecycleScope.launch {
            // The repository call runs on the IO dispatcher. Its Boolean result either closes the
            // screen or shows an error and keeps the screen open.
            if (withContext(Dispatchers.IO) { repository.deleteEvent(id) }) {
                EventFragment.needReload = true
                finish()
            } else {
                Toast.makeText(context, R.string.event_delete_error, Toast.LENGTH_LONG).show()
            }
        }
    }
}
