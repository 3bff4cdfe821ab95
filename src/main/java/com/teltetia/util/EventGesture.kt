package com.teltetia.util

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.teltetia.R
import com.teltetia.data.model.DateState

/**
 * Marks the calendar days whose CalendarDay.toString() is in days: a disc for a one-day
 * event, a band rounded at its start or end for the first and last day of a longer one, a plain
 * band for the days in between.
 */
class EventGesture(
    private val activity: FragmentActivity?,
    private val days: MutableSet<String>,
    private val state: DateState
) : DayViewDecorator {

    /**
     * A day matches only when days holds exactly its CalendarDay.toString() form; another date
     * format never matches.
     */
    override fun shouldDecorate(day: CalendarDay) = days.contains(day.toString())

    override fun decorate(view: DayViewFacade) {
        // With no activity the day is left undecorated rather than failing.
        val context = activity ?: return
        // A radius of 20 dp in pixels, e.g. 40 px at density 2.
        val r = context.resources.displayMetrics.density * 20
        val shape = GradientDrawable()
        shape.setColor(ContextCompat.getColor(context,
            if (state == DateState.One_Day) R.color.event_day else R.color.event_span))
        // cornerRadii is four x,y pairs: top-left, top-right, bottom-right, bottom-left. Start_Day
        // rounds the left side, End_Day the right side.
        shape.cornerRadii = when (state) {
            DateState.One_Day -> floatArrayOf(r, r, r, r, r, r, r, r)
            DateState.Start_Day -> floatArrayOf(r, r, 0f, 0f, 0f, 0f, r, r)
            DateState.End_Day -> floatArrayOf(0f, 0f, r, r, r, r, 0f, 0f)
            DateState.Whole_Day -> FloatArray(8)
        }
        view.setBackgroundDrawable(shape)
    }
}
