/*
 * Loads one month of events for the calendar screen and turns them into day markers. getEvents
 * fetches through the repository on the IO dispatcher, merges the returned users, sections and
 * schools into lookup maps shared by every instance, then rebuilds the four marker sets and posts
 * the events that touch the requested month. The marker sets are cleared only when data arrives,
 * so after a failed load they keep the previous month's markers while an empty list is posted.
 */
package com.teltetia.ui.activity.kotlintransition.events

import android.text.format.DateFormat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSchool
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSection
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser
import com.teltetia.util.DateFormats
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventViewModel(val repository: EventRepository) : ViewModel() {

    /**
     * The four marker sets hold CalendarDay.toString() keys: one-day events, the inner days of
     * multi-day events, and the first and last days of multi-day events.
     */
    var myeventAllday: MutableSet<String> = LinkedHashSet()
    var myeventSingleDay: MutableSet<String> = LinkedHashSet()
    var myeventStart: MutableSet<String> = LinkedHashSet()
    var myeventEnd: MutableSet<String> = LinkedHashSet()

    companion object {
        // These maps are shared across all instances and are keyed by id. Later loads overwrite
        // entries but never remove them.
        var users: MutableMap<Int, NewsUser> = LinkedHashMap()
        var sections: MutableMap<Int, NewsSection> = LinkedHashMap()
        var schools: MutableMap<Int, NewsSchool> = LinkedHashMap()
    }

    val events = MutableLiveData<List<EventObject>>()

    /**
     * Compares the formatted day, month and year strings in the default time zone, so the time of
     * day is ignored.
     */
    private fun sameDay(startdate: Date, endate: Date): Boolean {
        val month = DateFormat.format("MM", startdate)
        val month2 = DateFormat.format("MM", endate)
        val year = DateFormat.format("yyyy", startdate)
        val year2 = DateFormat.format("yyyy", endate)
        val day = DateFormat.format("dd", startdate)
        val day2 = DateFormat.format("dd", endate)

        return (day == day2) && (month == month2) && (year == year2)
    }

    fun getEvents(scope: Int, currentMonth: Int, year: Int) {
        // The repository call blocks, so it runs on the IO dispatcher; the marker sets and lookups
        // are filled on the main thread, which the calendar reads them from.
        viewModelScope.launch {
            val events = ArrayList<EventObject>()
            val data = withContext(Dispatchers.IO) { repository.getEvents(scope, currentMonth, year) }
            if (data != null) {
                if (data.meta.users != null) {
                    for (user in data.meta.users) {
                        users[user.id] = user
                    }
                }
                if (data.meta.sections != null) {
                    for (section in data.meta.sections) {
                        sections[section.id] = section
                    }
                }
                if (data.meta.schools != null) {
                    for (school in data.meta.schools) {
                        schools[school.id] = school
                    }
                }
            }

            if (data != null) {
                myeventAllday.clear()
                myeventStart.clear()
                myeventSingleDay.clear()
                myeventEnd.clear()

                data.events.forEach { event ->
                    val startDate = DateFormats.parseNewsFeedDate(event.startsAt)
                    val endDate = DateFormats.parseNewsFeedDate(event.endsAt)
                    val month = DateFormat.format("MM", startDate)
                    val month2 = DateFormat.format("MM", endDate)
                    val year = DateFormat.format("yyyy", startDate)
                    val year2 = DateFormat.format("yyyy", endDate)
                    val dayOfMonth = DateFormat.format("dd", startDate)
                    val dayOfMonth2 = DateFormat.format("dd", endDate)

                    // The month is padded to match the "MM" format, so 3 becomes "03".
                    var fullMonth = currentMonth.toString()
                    if (fullMonth.length == 1) {
                        fullMonth = "0$fullMonth"
                    }

                    // Events are kept only if they start or end in the requested month, and the
                    // year is not compared. An event from 20 February to 2 April is dropped when
                    // March is shown.
                    if (month != fullMonth && month2 != fullMonth) {
                        return@forEach
                    }

                    // An event counts as a single day if it is a birthday, starts and ends on the
                    // same date, or has all_day set. Such events get only a start-day marker, even
                    // if they span several days.
                    if ("birthday" == event.type || (dayOfMonth == dayOfMonth2 && month == month2 && year == year2) || (event.event != null && event.event!!.all_day == true)) {
                        myeventSingleDay.add(CalendarDay.from(startDate).toString())

                    } else {
                        myeventStart.add(CalendarDay.from(startDate).toString())
                        myeventEnd.add(CalendarDay.from(endDate).toString())

                        // Walks forward from the day after the start until it reaches the end day.
                        // For a start on the 10th and an end on the 13th, the 11th and 12th are
                        // added.
                        val calendar = Calendar.getInstance()

                        calendar.time = startDate

                        calendar.add(Calendar.DATE, 1)

                        // set inner days
                        while (!sameDay(endDate, calendar.time)) {
                            val day = CalendarDay.from(calendar)
                            myeventAllday.add(day.toString())
                            calendar.add(Calendar.DATE, 1)
                        }
                    }
                    events.add(event)
                }
            }
            // postValue is thread-safe. An empty list is posted when the load failed.
            this@EventViewModel.events.postValue(events)
        }
    }
}
