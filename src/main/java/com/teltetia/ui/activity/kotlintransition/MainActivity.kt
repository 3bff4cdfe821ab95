package com.teltetia.ui.activity.kotlintransition

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teltetia.R
import com.teltetia.service.NotifInstanceIDService
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.kotlintransition.cgu.School
import com.teltetia.ui.activity.kotlintransition.events.EventFragment
import com.teltetia.ui.activity.kotlintransition.contacts.ContactsFragment
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import com.teltetia.ui.activity.kotlintransition.menu.MenuFragment
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedFragment
import com.teltetia.ui.activity.kotlintransition.relative.RelativeFragment
import com.teltetia.ui.activity.kotlintransition.topics.TopicsFragment
import com.teltetia.util.RateApplication

/**
 * The main screen: the sections of the app (news, events, messages, family space, contacts, menu)
 * in a bar at the bottom, the current one above it, and a floating button the section may use.
 */
class MainActivity : BaseActivity() {

    enum class MenuSection { NEWS, EVENTS, MESSAGES, RELATIVE, CONTACTS, MENU }

    private lateinit var fab: FloatingActionButton
    private lateinit var toolbar: Toolbar
    var currentSection: MenuSection? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a saved account, the login screen opens instead.
        val user = userManager.currentAccount?.user
        if (user == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // The token Firebase gave before the login (refused then): the phone registers for this user now.
        NotifInstanceIDService.LastToken?.let { NotifInstanceIDService.uploadRegistrationIdToServer(it, this) }
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        fab = findViewById(R.id.fab)
        // This is a static field, so the chosen school is shared by everything in the process.
        selectedSchool = user.selectedSchool

        val bar = findViewById<LinearLayout>(R.id.sectionBar)
        // The bar follows the enum's order. A section whose fragment is null gets no item, so
        // fragmentFor is called here only to test availability.
        for (section in MenuSection.values()) {
            if (fragmentFor(section) == null) continue
            val item = TextView(this)
            item.text = getString(titleOf(section))
            item.gravity = Gravity.CENTER
            // The tag lets an item be found again by its section.
            item.tag = section
            item.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            item.setOnClickListener { showSection(section) }
            // A zero width with weight 1 gives every item an equal share of the bar.
            bar.addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        RateApplication.showRatePopup(this)
        // The "MenuSection" extra chooses the first section shown; without it, the news section
        // opens.
        showSection(intent.getSerializableExtra("MenuSection") as MenuSection? ?: MenuSection.NEWS)
    }

    /**
     * setIntent makes later getIntent calls see the new extras. The section changes only when the
     * extra is present.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        (intent.getSerializableExtra("MenuSection") as MenuSection?)?.let { showSection(it) }
    }

    /** The fragment of a section, or null where the section is not in the app for this user. */
    private fun fragmentFor(section: MenuSection): Fragment? = when (section) {
        MenuSection.NEWS -> NewsFeedFragment()
        MenuSection.EVENTS -> EventFragment()
        MenuSection.CONTACTS -> ContactsFragment()
        // The family space is offered only when the account has postal cards enabled.
        MenuSection.RELATIVE -> if (userManager.currentAccount.isPostalCardEnabled) RelativeFragment() else null
        MenuSection.MENU -> MenuFragment()
        // Messages need both the user's messaging and the account's communication to be enabled.
        MenuSection.MESSAGES -> if (userManager.currentAccount.user.messagingEnabled && userManager.currentAccount.isCommunicationEnabled) TopicsFragment() else null
        else -> null
    }

    private fun titleOf(section: MenuSection): Int = when (section) {
        MenuSection.NEWS -> R.string.news_title
        MenuSection.EVENTS -> R.string.events_title
        MenuSection.CONTACTS -> R.string.contacts
        MenuSection.RELATIVE -> R.string.family_space
        MenuSection.MESSAGES -> R.string.messages
        MenuSection.MENU -> R.string.menu
        else -> R.string.app_name
    }

    /** Shows a section; the floating button is hidden until the section sets it. */
    fun showSection(section: MenuSection) {
        // An unavailable section changes nothing, and the current section stays.
        val fragment = fragmentFor(section) ?: return
        // The button is reset first, so a previous section's listener never outlives it.
        hideFloatingActionButton()
        currentSection = section
        currentFragment = fragment
        supportActionBar?.title = getString(titleOf(section))
        // commitNow attaches the fragment at once, so animateFAB below acts on a fragment that is
        // in place.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        (fragment as? BaseFragment)?.animateFAB(fab)
    }

    fun setFloatingActionButton(listener: View.OnClickListener) {
        fab.setOnClickListener(listener)
        fab.visibility = View.VISIBLE
    }

    fun hideFloatingActionButton() {
        fab.setOnClickListener(null)
        fab.visibility = View.GONE
    }

    /**
     * These fields live in the process, not in one activity instance.
     */
    companion object {
        /** The section shown now. */
        var currentFragment: Fragment? = null
        var refreshMenu = MutableLiveData(false)
        var showMorningWord = MutableLiveData(false)
        /** Set when the main screen is opened anew, so that its sections load again. */
        var forceupdated = false
        /** The school the user looks at (a user may belong to several). */
        var selectedSchool: School? = null
    }
}
