/*
 * Checks the events calendar against the test server for a director, a parent and a teacher. It
 * covers the month and scope each user's request carries, the titles the list shows, how days are
 * coloured, and opening, creating and editing an event. The helpers read state straight from
 * views: they lay the list out by hand, and they walk the calendar's view tree to find a day cell,
 * then draw it to a bitmap to read its colour. events returns an ActivityController so a test can
 * pause and resume the screen to make it load again; loaded must follow any step that starts a
 * fetch.
 */
package com.teltetia.events

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.MainActivity.MenuSection
import com.teltetia.ui.activity.kotlintransition.events.detail.EditEventActivity
import com.teltetia.ui.activity.kotlintransition.events.detail.EventActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** The events calendar, an event's detail, creating and editing an event. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventsTest : AppTest() {
    /**
     * Fixed when the test instance is created; the helpers clone it before changing any field, so
     * every date is worked out from the same moment.
     */
    private val now = Calendar.getInstance()
    /**
     * As the tests assert, dayColor marks a day holding an event and spanColor each day of an
     * event lasting several days.
     */
    private val dayColor get() = app.getColor(R.color.event_day)
    private val spanColor get() = app.getColor(R.color.event_span)

    /** Logs in and opens the events section; the controller lets a test leave the screen and come back. */
    private fun events(email: String, password: String): ActivityController<MainActivity> {
        val main = loginAs(email, password)
        // The tap goes through the section bar of the logged-in screen. The screen the tests then
        // read is a new MainActivity built with EVENTS as its extra, whose controller can pause
        // and resume it.
        main.findViewById<View>(R.id.sectionBar).findViewWithTag<View>(MenuSection.EVENTS).performClick()
        val controller = build(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("MenuSection", MenuSection.EVENTS)).setup()
        loaded(controller.get())
        return controller
    }

    /**
     * The refresh indicator turning off is taken as the sign that the month's events have arrived.
     */
    private fun loaded(main: MainActivity) =
        waitUntil { !main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }

    private fun nextMonth(main: MainActivity) {
        main.findViewById<MaterialCalendarView>(R.id.calendarView2).goToNext()
        // Advances the main looper by a second so the work posted by the month change runs before
        // the wait for the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        loaded(main)
    }

    private fun rows(main: MainActivity): List<View> {
        val list = main.findViewById<RecyclerView>(R.id.recyclerviewevent)
        // A hidden list gives no rows, so an empty month reads as an empty title list.
        if (list.visibility != View.VISIBLE) return emptyList()
        // A height spec of 0 is MeasureSpec.UNSPECIFIED, so the list sizes itself to all its rows;
        // it is then laid out 4000 pixels high.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 720, 4000)
        return (0 until list.childCount).map(list::getChildAt)
    }

    private fun titles(main: MainActivity) = rows(main).map { it.findViewById<TextView>(R.id.content).text.toString() }

    /**
     * Flattens a view tree depth first, each view before its children.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The colour drawn behind a day of this month (or of the month [months] later) in the calendar. */
    private fun mark(main: MainActivity, day: Int, months: Int = 0): Int {
        // Works on a copy of now: the day is set and then the months are added. In January,
        // mark(main, 3, 1) looks for 3 February.
        val date = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day); add(Calendar.MONTH, months) }
        // Reads each CheckedTextView's private getDate through reflection and compares it with
        // CalendarDay.from(date), skipping hidden cells; first throws if no visible cell has that
        // date.
        val view = views(main.findViewById(R.id.calendarView2)).filterIsInstance<CheckedTextView>().first {
            it.visibility == View.VISIBLE && it.javaClass.getDeclaredMethod("getDate").apply { isAccessible = true }
                .invoke(it) == CalendarDay.from(date)
        }
        // With the NATIVE graphics mode declared on the class, draw renders real pixels. The
        // sample is centred across and 4 pixels below the top edge; in a 100-pixel-wide cell that
        // is pixel (50, 4).
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, 4)
    }

    private fun menu(activity: Activity) = activity.findViewById<Toolbar>(R.id.toolbar).menu

    /**
     * !! fails the test if no activity was started, and cast throws if it is of another type.
     */
    private fun <T : Activity> opened(type: Class<T>): T = type.cast(startedActivity())!!

    @Test
    fun calendarMarksAndListsTheMonthsEventsOfTheSchool() {
        val main = events("director@school.test", "director123").get()
        // %5B and %5D are the URL-encoded brackets of scope[schoolIds]. The query's month is
        // 1-based while Calendar.MONTH is 0-based, hence the + 1.
        assertTrue(server.log.any { "scope%5BschoolIds%5D=1&month=${now[Calendar.MONTH] + 1}&year=${now[Calendar.YEAR]}" in it })
        // The other school's meeting is left out.
        assertEquals(listOf("Sortie au parc", "Classe verte", "Fête de l'école"), titles(main))
        assertEquals(dayColor, mark(main, 3))
        // Classe verte lasts from the 13th to the 15th: its first, inner and last days are banded.
        assertEquals(listOf(spanColor, spanColor, spanColor), (13..15).map { mark(main, it) })
        // The 16th, the day after Classe verte ends, is not banded.
        assertNotEquals(spanColor, mark(main, 16))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fab).visibility)

        nextMonth(main)
        // (month + 1) % 12 + 1 turns the 0-based current month into next month's 1-based number;
        // in December, 11 gives 12 % 12 + 1 = 1. The trailing & keeps month=1 from matching
        // month=11.
        assertTrue(server.log.last().contains("month=${(now[Calendar.MONTH] + 1) % 12 + 1}&"))
        assertEquals(emptyList<String>(), titles(main))
        // With months = 1, mark looks for the 3rd in the month now shown, which has no event.
        assertNotEquals(dayColor, mark(main, 3, 1))
    }

    @Test
    fun guardiansSeeTheirChildsEventsAndTeachersTheirSections() {
        val parent = events("parent@school.test", "parent123").get()
        // The parent's request is scoped by user id 101, the teacher's below by section 11. The
        // trailing & keeps 101 from matching 1010 and 11 from matching 110.
        assertTrue(server.log.any { "scope%5BuserIds%5D=101&" in it })
        assertEquals(listOf("Sortie au parc", "Fête de l'école"), titles(parent))
        // Unlike the director, the parent gets no add button.
        assertEquals(View.GONE, parent.findViewById<View>(R.id.fab).visibility)

        val teacher = events("teacher@school.test", "teacher123").get()
        assertTrue(server.log.any { "scope%5BsectionIds%5D=11&" in it })
        assertEquals(listOf("Sortie au parc", "Fête de l'école"), titles(teacher))
    }

    @Test
    fun detailOpensFromTheListAndFromAPush() {
        val main = events("parent@school.test", "parent123").get()
        rows(main)[0].performClick()
        val detail = opened(EventActivity::class.java)
        assertEquals("Sortie au parc", detail.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.dateTextView).text.contains("→"))
        // idle runs pending work on the main looper, so the menu checked next is the one the
        // screen settles on.
        idle()
        assertNull(menu(detail).findItem(R.id.edit_event))

        // Only an id is passed, as from a push; 503 is the event titled Fête de l'école, as the
        // wait below and the check at the end of the last test show.
        val pushed = launch(EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("id", "503"))
        waitUntil { pushed.findViewById<TextView>(R.id.titleTextView).text == "Fête de l'école" }
        assertTrue(pushed.findViewById<TextView>(R.id.dateTextView).text.endsWith(app.getString(R.string.whole_day)))

        // An event of another school is not this parent's to see.
        val refused = launch(EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("id", "504"))
        // The screen finishes itself and shows the not-found toast instead of the event.
        waitUntil { refused.isFinishing }
        assertEquals(app.getString(R.string.event_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun teacherCreatesAnEventNextMonthThatTheSectionsParentsSee() {
        val controller = events("teacher@school.test", "teacher123")
        controller.get().findViewById<View>(R.id.fab).performClick()
        val edit = opened(EditEventActivity::class.java)
        // Missing fields are reported one toast at a time, title before sharing, and no POST
        // reaches the server.
        edit.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(app.getString(R.string.event_title_required), ShadowToast.getTextOfLatestToast())

        edit.findViewById<EditText>(R.id.titleEditText).setText("Atelier peinture")
        edit.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(app.getString(R.string.event_sharing_required), ShadowToast.getTextOfLatestToast())
        assertTrue(server.log.none { it.startsWith("POST /api/apizz/events") })

        // single fails unless exactly one checkbox in the sharing layout reads Petite section.
        views(edit.findViewById(R.id.sharingLayout)).filterIsInstance<CheckBox>().single { it.text == "Petite section" }.performClick()
        edit.findViewById<View>(R.id.startDateTextView).performClick()
        // Setting day 1 before adding a month keeps add from clamping a 31st. updateDate then
        // picks the 10th, so the event falls on the 10th of next month.
        val next = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(next[Calendar.YEAR], next[Calendar.MONTH], 10)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Lets the chosen date reach the form before saving.
        idle()
        edit.findViewById<View>(R.id.saveButton).performClick()
        waitUntil { edit.isFinishing }
        // Back on the calendar, it loads again.
        val loads = server.log.count { "month-with-meta" in it }
        controller.pause().resume()
        waitUntil { server.log.count { "month-with-meta" in it } > loads }

        val parent = events("parent@school.test", "parent123").get()
        // The new event is in next month, so the parent moves there; mark(parent, 10, 1) then
        // checks the 10th is drawn in the single-day colour.
        nextMonth(parent)
        assertEquals(listOf("Atelier peinture"), titles(parent))
        assertEquals(dayColor, mark(parent, 10, 1))
        rows(parent)[0].performClick()
        assertEquals("Atelier peinture", opened(EventActivity::class.java).findViewById<TextView>(R.id.titleTextView).text.toString())
    }

    @Test
    fun teacherEditsTheirEventAndCannotSaveAnothers() {
        val controller = events("teacher@school.test", "teacher123")
        rows(controller.get())[0].performClick()
        val detail = opened(EventActivity::class.java)
        idle()
        // Triggers the toolbar's edit entry as a tap would.
        menu(detail).performIdentifierAction(R.id.edit_event, 0)
        val edit = opened(EditEventActivity::class.java)
        val sharedWith = edit.findViewById<TextView>(R.id.sharedWithTextView)
        // The sharing text is filled in after the form opens, so the test waits for it before
        // reading the title.
        waitUntil { sharedWith.text == app.getString(R.string.shared_with, "Petite section") }
        val title = edit.findViewById<EditText>(R.id.titleEditText)
        assertEquals("Sortie au parc", title.text.toString())
        title.setText("Sortie à la ferme")
        edit.findViewById<View>(R.id.saveButton).performClick()
        waitUntil { edit.isFinishing }
        controller.pause().resume()
        // While the reloaded list is empty, firstOrNull gives null and the wait retries.
        waitUntil { titles(controller.get()).firstOrNull() == "Sortie à la ferme" }

        // The director's party is not the teacher's: the server refuses the change.
        rows(controller.get())[1].performClick()
        idle()
        menu(opened(EventActivity::class.java)).performIdentifierAction(R.id.edit_event, 0)
        val other = opened(EditEventActivity::class.java)
        waitUntil { other.findViewById<TextView>(R.id.sharedWithTextView).text == app.getString(R.string.shared_with, "Ecole des Lilas") }
        other.findViewById<View>(R.id.saveButton).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.event_save_error) }
        // The edit screen stays open and event 503 keeps its title on the server, so the refused
        // save changed nothing.
        assertTrue(!other.isFinishing && server.state.events.single { it.id == 503 }.title == "Fête de l'école")
    }
}
