/*
 * Shows a form that either starts a new event at the next full hour or fills itself from the
 * passed event and asks the view model for its meta. The start and end Calendars hold the form's
 * state: the pickers change them through moved, and showDates redraws them. save merges the
 * sharing boxes into the view model's sharingEvent and checks the input. It then formats the dates
 * as UTC and hands a CreateEventDto to the view model. eventCreated answers with the result, which
 * either closes the screen or enables saving again.
 */
package com.teltetia.ui.activity.kotlintransition.events.detail

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.events.EventFragment
import com.teltetia.ui.activity.kotlintransition.events.model.CreateEventDto
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject
import com.teltetia.util.DateFormats
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Creates an event (opened with no extra) or edits the one in extra "event": title, start and
 * end, all day, and the sections or schools it is shared with.
 */
class EditEventActivity : BaseActivity() {
    private lateinit var viewModel: EditEventActivityViewModel
    /**
     * Null while creating. On save it decides between createEvent and updateEvent.
     */
    private var eventToEdit: EventObject? = null
    /**
     * Start and end hold the chosen date and time in the device time zone. Only save cuts them to
     * whole days, and only for all-day events.
     */
    private val start = Calendar.getInstance()
    private val end = Calendar.getInstance()
    private lateinit var titleEditText: EditText
    private lateinit var allDayCheckBox: CheckBox
    private lateinit var sharingLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_event)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewModel = ViewModelProvider(this)[EditEventActivityViewModel::class.java]
        eventToEdit = intent.getParcelableExtra("event")
        titleEditText = findViewById(R.id.titleEditText)
        allDayCheckBox = findViewById(R.id.allDayCheckBox)
        sharingLayout = findViewById(R.id.sharingLayout)

        val event = eventToEdit
        supportActionBar?.setTitle(if (event == null) R.string.new_event else R.string.edit_event)
        if (event == null) {
            // A new event starts at the next full hour and lasts one hour: at 14:25 it becomes
            // 15:00 to 16:00, and add carries past midnight into the next day.
            start.set(Calendar.MINUTE, 0)
            start.set(Calendar.SECOND, 0)
            start.set(Calendar.MILLISECOND, 0)
            start.add(Calendar.HOUR_OF_DAY, 1)
            end.timeInMillis = start.timeInMillis + HOUR
        } else {
            start.time = DateFormats.parseNewsFeedDate(event.startsAt)
            end.time = DateFormats.parseNewsFeedDate(event.endsAt)
            titleEditText.setText(event.event?.title)
            allDayCheckBox.isChecked = event.event?.all_day == true
            // Only an edited event asks for its meta. The shared-with line appears once
            // livesharingString emits.
            viewModel.getEventMeta(event)
        }
        // For a new event the event is null here, so every box starts unchecked.
        addSharingTargets(event)
        allDayCheckBox.setOnCheckedChangeListener { _, _ -> showDates() }
        findViewById<View>(R.id.startDateTextView).setOnClickListener { pickDate(start, true) }
        findViewById<View>(R.id.startTimeTextView).setOnClickListener { pickTime(start, true) }
        findViewById<View>(R.id.endDateTextView).setOnClickListener { pickDate(end, false) }
        findViewById<View>(R.id.endTimeTextView).setOnClickListener { pickTime(end, false) }
        findViewById<View>(R.id.saveButton).setOnClickListener { save() }
        // Draws the first dates, since no listener has fired yet.
        showDates()

        viewModel.livesharingString.observe(this) {
            val sharedWith = findViewById<TextView>(R.id.sharedWithTextView)
            // Trailing commas and spaces are cut from the joined names, so "A, B, " is shown as
            // "A, B".
            sharedWith.text = getString(R.string.shared_with, it.trimEnd(',', ' '))
            sharedWith.visibility = View.VISIBLE
        }
        // On failure, the button that save disabled is enabled again so the user can retry. On
        // success, the calendar list is flagged to reload.
        viewModel.eventCreated.observe(this) { saved ->
            if (saved) {
                EventFragment.needReload = true
                finish()
            } else {
                Toast.makeText(this, R.string.event_save_error, Toast.LENGTH_LONG).show()
                findViewById<View>(R.id.saveButton).isEnabled = true
            }
        }
    }

    /** A box per section of the user, and per school for those who are not teachers. */
    private fun addSharingTargets(event: EventObject?) {
        val user = userManager.currentAccount.user
        // Section ids are turned into Ints so they can be compared with the Int target_id of the
        // event's sharings.
        val targets = user.sections.map { Triple("Section", it.id.toInt(), it.name) }.toMutableList()
        if (user.profile != Role.TEACHER) targets += user.schools.map { Triple("School", it.id, it.name) }
        for ((type, id, name) in targets) {
            val box = CheckBox(this)
            box.text = name
            // save reads this tag back to know which sharing list the box edits and which id it
            // adds or removes.
            box.tag = type to id
            // A box is checked only when the edited event already shares with this exact type and
            // id.
            box.isChecked = event?.event?.sharingList?.any { it.target_type == type && it.target_id == id } == true
            sharingLayout.addView(box)
        }
    }

    private fun showDates() {
        val allDay = allDayCheckBox.isChecked
        findViewById<TextView>(R.id.startDateTextView).text = DateFormats.WEEK_DATE.format(start.time)
        findViewById<TextView>(R.id.endDateTextView).text = DateFormats.WEEK_DATE.format(end.time)
        // Times are hidden for all-day events but keep their values, so unchecking the box brings
        // them back as they were.
        for ((id, date) in listOf(R.id.startTimeTextView to start, R.id.endTimeTextView to end)) {
            val time = findViewById<TextView>(id)
            time.text = DateFormats.TIME_ONLY.format(date.time)
            time.visibility = if (allDay) View.GONE else View.VISIBLE
        }
    }

    /** Moving the start moves the end with it, so that the event keeps its length. */
    private fun moved(isStart: Boolean, change: () -> Unit) {
        // The length is taken before the change. For 10:00 to 11:30 with the start moved to 14:00,
        // the result is 14:00 to 15:30. Moving the end changes only the end, which may then fall
        // before the start; save rejects that case.
        val length = end.timeInMillis - start.timeInMillis
        change()
        if (isStart) end.timeInMillis = start.timeInMillis + length
        showDates()
    }

    private fun pickDate(date: Calendar, isStart: Boolean) {
        DatePickerDialog(this, { _, year, month, day ->
            moved(isStart) { date.set(year, month, day) }
        }, date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH]).show()
    }

    private fun pickTime(date: Calendar, isStart: Boolean) {
        // The 24-hour picker sets only the hour and minute; the date and seconds keep their
        // values.
        TimePickerDialog(this, { _, hour, minute ->
            moved(isStart) { date.set(Calendar.HOUR_OF_DAY, hour); date.set(Calendar.MINUTE, minute) }
        }, date[Calendar.HOUR_OF_DAY], date[Calendar.MINUTE], true).show()
    }

    private fun save() {
        val title = titleEditText.text.toString().trim()
        // The boxes set their targets; those the user has no box for (a child, another's school) stay.
        val sharing = viewModel.sharingEvent
        for (box in (0 until sharingLayout.childCount).map { sharingLayout.getChildAt(it) as CheckBox }) {
            val (type, id) = box.tag as Pair<*, *>
            val ids = if (type == "Section") sharing.sectionIds else sharing.schoolIds
            ids.remove(id.toString())
            if (box.isChecked) ids.add(id.toString())
        }
        val allDay = allDayCheckBox.isChecked
        // The clones leave start and end untouched, so a failed check leaves the form as it was.
        val first = start.clone() as Calendar
        val last = end.clone() as Calendar
        if (allDay) {
            first.set(first[Calendar.YEAR], first[Calendar.MONTH], first[Calendar.DAY_OF_MONTH], 0, 0, 0)
            // All-day spans run from 00:00:00 on the first day to 23:59:00 on the last, in local
            // time.
            last.set(last[Calendar.YEAR], last[Calendar.MONTH], last[Calendar.DAY_OF_MONTH], 23, 59, 0)
        }
        // Only the first failing check is shown, in this order: a title, then at least one
        // audience, then an end that is not before the start.
        val error = when {
            title.isEmpty() -> R.string.event_title_required
            // childIds count here even though no box edits them, so an event shared only with
            // children still passes.
            sharing.sectionIds.isEmpty() && sharing.schoolIds.isEmpty() && sharing.childIds.isEmpty() -> R.string.event_sharing_required
            last.before(first) -> R.string.event_end_before_start
            else -> null
        }
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show()
            return
        }
        // Local times are sent as UTC instants: 09:00 in a UTC+2 zone is sent as 07:00:00.000Z.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val dto = CreateEventDto(title, format.format(first.time), format.format(last.time), allDay, sharing)
        // The button stays disabled until eventCreated answers, so a second tap does not send the
        // event again.
        findViewById<View>(R.id.saveButton).isEnabled = false
        val event = eventToEdit
        if (event == null) viewModel.createEvent(dto) else viewModel.updateEvent(dto, event.event?.id)
    }

    companion object {
        /**
         * One hour in milliseconds.
         */
        private const val HOUR = 3600_000L
    }
}
