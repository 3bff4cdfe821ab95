package com.teltetia.menu

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import com.teltetia.ui.activity.kotlintransition.settings.ChangeEmailActivity
import com.teltetia.ui.activity.kotlintransition.settings.ChangeMailNotificationsSettingsActivity
import com.teltetia.ui.activity.kotlintransition.settings.ChangeNotificationsSettingsActivity
import com.teltetia.ui.activity.kotlintransition.settings.ChangePasswordActivity
import com.teltetia.ui.activity.kotlintransition.settings.ChangeProfileActivity
import com.teltetia.ui.activity.kotlintransition.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings screens and their routes. */
class SettingsTest : MenuScreens() {
    private lateinit var settings: SettingsActivity

    private fun openSettings(email: String = "parent@school.test", password: String = "parent123") {
        openMenu(email, password)
        settings = tap("Settings") as SettingsActivity
    }

    /**
     * The bar's click must start a screen. Otherwise the !! fails the test at once.
     */
    private fun open(bar: Int): Activity = settings.findViewById<View>(bar).performClick().let { startedActivity()!! }

    /**
     * Confirm is a toolbar item. A RoboMenuItem with its id reaches onOptionsItemSelected as a tap
     * would.
     */
    private fun confirm(screen: Activity) = screen.onOptionsItemSelected(RoboMenuItem(R.id.confirm))

    private fun openMail() = (open(R.id.mailNotificationsSettingsBar) as ChangeMailNotificationsSettingsActivity)
        .also { mail -> waitUntil { mail.findViewById<View>(R.id.progressBar).visibility == View.GONE } }

    private fun weekly(mail: Activity) = mail.findViewById<CompoundButton>(R.id.weeklySwitch)

    @Test
    fun weeklyMailTurnedOffStaysOff() {
        openSettings()
        var mail = openMail()
        assertTrue(weekly(mail).isChecked)
        weekly(mail).isChecked = false
        confirm(mail)
        // Saving asks for confirmation, and the positive button goes ahead.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(mail.isFinishing)
        // weeklyMail is 1 once turned off. A user who keeps it on stays at 0.
        assertEquals(1, server.state.user(1)!!.weeklyMail)
        // Reopening reads the setting back, which shows it was stored.
        mail = openMail()
        assertFalse(weekly(mail).isChecked)
    }

    @Test
    fun aChildAccountSeesAndSendsItsWeeklyMail() {
        server.state.user(9)!!.appAccess = true // a CHILD account let into the app
        openSettings("resident@school.test", "resident123")
        val mail = openMail()
        assertTrue(weekly(mail).isChecked)
        confirm(mail)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirmed unchanged, so it stays 0, the "on" value.
        assertEquals(0, server.state.user(9)!!.weeklyMail)
    }

    @Test
    fun aFailedSaveIsToldAndTheScreenStays() {
        openSettings()
        val mail = openMail()
        weekly(mail).isChecked = false
        // With every server session gone, the save is refused as for an ended session.
        server.state.sessions.clear()
        confirm(mail)
        waitUntil { ShadowToast.getTextOfLatestToast() == mail.getString(R.string.error_network) }
        assertFalse(mail.isFinishing)
        // Still 0: nothing was saved.
        assertEquals(0, server.state.user(1)!!.weeklyMail)
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedTheRightOneChangesIt() {
        openSettings()
        val screen = open(R.id.changePasswordBar) as ChangePasswordActivity
        val old = screen.findViewById<EditText>(R.id.oldPasswordEditText)
        old.setText("wrong-pass")
        screen.findViewById<EditText>(R.id.passwordEditText).setText("newpass123")
        confirm(screen)
        // A wrong current password is shown as an error on that field.
        waitUntil { old.error != null }
        assertEquals(screen.getString(R.string.error_current_password), old.error.toString())
        old.setText("parent123")
        confirm(screen)
        waitUntil { screen.isFinishing }
        assertEquals("newpass123", server.state.user(1)!!.password)
    }

    @Test
    fun profileEmailAndNotificationsChangeThroughTheirRoutes() {
        openSettings("teacher@school.test", "teacher123")
        val profile = open(R.id.changeProfileBar) as ChangeProfileActivity
        assertEquals("Enseignante", profile.findViewById<EditText>(R.id.jobTitleEditText).text.toString())
        profile.findViewById<EditText>(R.id.firstnameEditText).setText("Sophia")
        confirm(profile)
        waitUntil { profile.isFinishing }
        assertEquals("Sophia", server.state.user(3)!!.firstname)
        // The local account's name changes too, joined from first and last name.
        assertEquals("Sophia Durand", app.userManager.currentAccount.user.name)

        val email = open(R.id.changeEmailBar) as ChangeEmailActivity
        email.findViewById<EditText>(R.id.emailEditText).setText("sophie@school.test")
        confirm(email)
        waitUntil { email.isFinishing }
        assertEquals("sophie@school.test", server.state.user(3)!!.email)

        val notifications = open(R.id.notificationsBar) as ChangeNotificationsSettingsActivity
        val news = notifications.findViewById<CompoundButton>(R.id.newsSwitch)
        // The switch reads unchecked until the settings load. Toggling earlier would be
        // overwritten.
        waitUntil { news.isChecked }
        news.isChecked = false
        confirm(notifications)
        waitUntil { notifications.isFinishing }
        assertEquals(false, server.state.user(3)!!.notifications["news"])
    }

    @Test
    fun deletingTheAccountAsksTheServerAndLogsOut() {
        openSettings()
        settings.findViewById<View>(R.id.deleteAccountSettingsBar).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_account_btn).performClick()
        // A guardian confirms a second time.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_account_btn).performClick()
        // Both must hold: the server got one deletion request, for user 1, and the local account
        // was cleared.
        waitUntil { server.state.deleteRequests == listOf(1) && app.userManager.currentAccount == null }
        assertTrue(startedActivity() is LoginActivity)
    }
}
