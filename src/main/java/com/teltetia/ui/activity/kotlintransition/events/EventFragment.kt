/*
 * Shows a month calendar with an event list for the user's current scope, loading one month at a
 * time. Every refresh path (view creation, swipe-to-refresh, Reloadable.reload, a month change, a
 * date tap, and onResume when needReload is set) calls loadEvents. loadEvents turns the spinner on
 * and asks EventViewModel for the scope, month and year. Results come back through the LiveData
 * observer onChanged, which turns the spinner off, updates the list and rebuilds the calendar
 * decorators from the view model's day collections. bindView must run before initView and
 * loadEvents, because both dereference the bound views with !!.
 */
package com.teltetia.ui.activity.kotlintransition.events

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teltetia.R
import com.teltetia.data.model.DateState
import com.teltetia.global.Global
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.events.adapter.EventAdapter
import com.teltetia.ui.activity.kotlintransition.events.detail.EditEventActivity
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject
import com.teltetia.util.EventGesture
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar

class EventFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, Reloadable,
    Observer<List<EventObject>?> {
    
    var recycler: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var eventPageBg: ConstraintLayout? = null
    var calendarView2: MaterialCalendarView? = null
    lateinit var eventAdapter: EventAdapter
    val date = Calendar.getInstance()
    /**
     * The month whose events are loaded; it starts at today and follows the calendar's displayed
     * month.
     */
    var currentMonth: Calendar = Calendar.getInstance()

    lateinit var eventViewModel: EventViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_events, container, false)
    }

    // Guardians are scoped by their current child, everyone else by the current school
    private fun getScope(): Int {
        return if (Global.instance.userManager.currentAccount.user.profile == Role.GUARDIAN) {
            Global.instance.userManager.getCurrentChildInstance(activity).id.toInt()
        } else {
            Global.instance.userManager.getCurrentSchoolId(this.context)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are bound first because initView and loadEvents use them with !!.
        bindView(view)
        eventViewModel = EventViewModel(EventRepository())
        // Observing with viewLifecycleOwner stops delivery to onChanged once the view is
        // destroyed, so the !! view fields are only touched while bound.
        eventViewModel.events.observe(viewLifecycleOwner, this)

        initView()

        reload()
    }

    override fun onResume() {
        super.onResume()
        // needReload lives in the companion, so it is shared by every instance; clearing it before
        // loading gives one reload per request.
        if (needReload) {
            needReload = false
            loadEvents()
        }
    }

    private fun initView() {
        eventAdapter = EventAdapter(emptyList())
        recycler?.layoutManager = LinearLayoutManager(
            requireContext()
        )
        recycler?.adapter = eventAdapter

        val minDate = Calendar.getInstance()
        // Months earlier than one month before today cannot be browsed on the calendar.
        minDate.add(Calendar.MONTH, -1)
        val minCalendarDay = CalendarDay.from(minDate.time)
        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.MONTH, 3)

        calendarView2!!.state().edit()
            .setMinimumDate(minCalendarDay)
            .commit()
        calendarView2!!.isSelected = false
        // Swiping months updates currentMonth from the calendar's displayed date and loads that
        // month.
        calendarView2!!.setOnMonthChangedListener { widget, date ->
            currentMonth = calendarView2!!.currentDate.calendar
            loadEvents()
        }

        calendarView2!!.setDateTextAppearance(R.style.CustomTextAppearance)

        calendarView2!!.setOnDateChangedListener { widget, date, selected ->
            widget.selectionMode = MaterialCalendarView.SELECTION_MODE_NONE
            loadEvents()
        }
    }

    private fun loadEvents() {
        // The spinner stays on until onChanged receives the next result.
        swipeRefreshLayout!!.isRefreshing = true
        // Calendar.MONTH is zero-based, so March (2) is sent as 3 along with the four-digit year.
        eventViewModel.getEvents(
            getScope(),
            currentMonth[Calendar.MONTH] + 1,
            currentMonth[Calendar.YEAR]
        )
    }

    private fun bindView(view: View) {
        recycler = view.findViewById(R.id.recyclerviewevent)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout!!.setOnRefreshListener(this)
        eventPageBg = view.findViewById(R.id.eventPageBg)
        calendarView2 = view.findViewById(R.id.calendarView2)
    }

    override fun onRefresh() {
        loadEvents()
    }

    override fun reload() {
        loadEvents()
    }

    override fun animateFAB(floatingActionButton: FloatingActionButton) {
        // Acts only while this fragment is the activity's current one, so another tab's button is
        // left alone.
        if (MainActivity.currentFragment != null && MainActivity.currentFragment is EventFragment) {
            if (this.currentUser != null) {
                // Guardians, sponsors and children get no add-event button; every other profile
                // gets one that opens EditEventActivity.
                if (this.currentUser.profile != Role.GUARDIAN && this.currentUser.profile != Role.SPONSOR&&this.currentUser.profile != Role.CHILD) {
                    (activity as MainActivity).setFloatingActionButton { v ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // CONFIRM haptics exist only from API 30 (R), so older devices skip
                            // the vibration.
                            v.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                        }
                        startActivity(Intent(activity,EditEventActivity::class.java))
                    }
                } else {
                    (activity as MainActivity).hideFloatingActionButton()
                }
            }
        }
    }


    private fun refreshView() {
        if (calendarView2 != null) {
            // Old decorators are removed first so repeated loads do not stack markers.
            calendarView2!!.removeDecorators()
            calendarView2!!.refreshDrawableState()
        }

        // One decorator is built for each DateState (single day, start, end and whole day), each
        // from its own view model collection.
        val mdecoratorOneDay = EventGesture(
            activity, eventViewModel.myeventSingleDay,
            DateState.One_Day
        )
        val mdecoratorEnd = EventGesture(
            activity, eventViewModel.myeventEnd,
            DateState.End_Day
        )
        val mdecoratorStart = EventGesture(
            activity, eventViewModel.myeventStart,
            DateState.Start_Day
        )
        val mdecoratorAllday = EventGesture(
            activity, eventViewModel.myeventAllday,
            DateState.Whole_Day
        )

        if (calendarView2 != null) {
            calendarView2!!.refreshDrawableState()
            calendarView2!!.addDecorators(
                mdecoratorOneDay,
                mdecoratorStart,
                mdecoratorEnd,
                mdecoratorAllday
            )
            calendarView2!!.refreshDrawableState()
        }
    }
    override fun onChanged(t: List<EventObject>?) {
        // Clears the spinner set by loadEvents, whether or not the result is empty.
        swipeRefreshLayout!!.isRefreshing = false

        // Null or empty results hide the list but leave the adapter from the last non-empty load;
        // the decorators are redrawn from the marker sets either way.
        if (!t.isNullOrEmpty()) {
            recycler!!.visibility = View.VISIBLE
            eventAdapter.setData(t)

            refreshView()
        } else {
            recycler!!.visibility = View.INVISIBLE
            refreshView()
        }
    }

    companion object {
        /**
         * Shared by every instance; onResume reloads once and then clears it.
         */
        var needReload = false


    }

}
