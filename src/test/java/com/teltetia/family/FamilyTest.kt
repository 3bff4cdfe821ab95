package com.teltetia.family

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.MainActivity.MenuSection
import com.teltetia.ui.activity.kotlintransition.relative.RelativeFragment
import org.robolectric.android.controller.ActivityController

/** Base of the family space tests: the section opened from the main screen, its two lists. */
abstract class FamilyTest : AppTest() {
    /**
     * Kept so comeBack can pause and resume the same screen.
     */
    lateinit var main: ActivityController<MainActivity>
    val activity get() = main.get()

    /** Logs in, opens the family space from the section bar and waits for its postal cards. */
    fun family(email: String = "relative@school.test", password: String = "relative123") {
        loginAs(email, password).findViewById<View>(R.id.sectionBar).findViewWithTag<View>(MenuSection.RELATIVE).performClick()
        // After the section bar is tapped, a separate MainActivity is built on RELATIVE, which
        // comeBack can pause and resume.
        main = build(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("MenuSection", MenuSection.RELATIVE)).setup()
        loaded()
    }

    /** Waits for both lists: the one progress bar goes at the first of them, so the fragment's own flags tell. */
    fun loaded() {
        // single throws unless exactly one RelativeFragment is attached.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<RelativeFragment>().single()
        // Reads the private isLoadingDemands and isLoadingPostalCards; renaming either field makes
        // this throw.
        fun loading(list: String) = RelativeFragment::class.java.getDeclaredField("isLoading$list").apply { isAccessible = true }.getBoolean(fragment)
        waitUntil { !loading("Demands") && !loading("PostalCards") }
    }

    /** Leaves the main screen and comes back to it: the lists load again. */
    fun comeBack() = main.pause().resume().also { loaded() }

    fun rows(id: Int, screen: Activity = activity): List<View> {
        val list = screen.findViewById<RecyclerView>(id)
        // A height spec of 0 is UNSPECIFIED, so every row is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 720, 6000)
        return (0 until list.childCount).map(list::getChildAt)
    }

    fun cards() = rows(R.id.postalCardsRecyclerView).map { it.findViewById<TextView>(R.id.contentTextView).text.toString() }

    /**
     * Throws if no card has that text, as indexOf gives -1.
     */
    fun card(text: String) = rows(R.id.postalCardsRecyclerView)[cards().indexOf(text)]

    /**
     * Unseen rows have an md_blue_50 background; any background other than a ColorDrawable throws.
     */
    fun unseen(row: View) = (row.background as ColorDrawable).color == app.getColor(R.color.md_blue_50)

    /** Opens the floating menu and taps one of its entries. */
    fun menu(id: Int) {
        activity.findViewById<View>(R.id.fab).performClick()
        // Lets the opened menu settle before its entry is tapped.
        idle()
        activity.findViewById<View>(id).performClick()
    }

    companion object {
        const val FROM_PARENT = "Léa a fait un dessin pour Mamie"
        const val FROM_RELATIVE = "Gros bisous de Mamie, à dimanche !"
    }
}
