/*
 * Robolectric tests of starting the app, logging in, accepting the terms and asking for a password
 * reset, against the fresh stub server AppTest sets up. Each test types into the real screens and
 * clicks. It then lets waitUntil idle the main looper until the app's visible answer appears: a
 * toast, a started activity, a popup or a dialog. Finally it checks the stub server's state or
 * request log.
 */
package com.teltetia

import android.preference.PreferenceManager
import android.widget.EditText
import com.teltetia.ui.activity.kotlintransition.LauncherActivity2
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.cgu.TermsAndConditionsActivity
import com.teltetia.ui.activity.kotlintransition.login.ForgotPasswordActivity
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import com.teltetia.ui.activity.kotlintransition.login.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    /**
     * Types the credentials, clicks login and waits for a toast. It asserts that no account was
     * saved and returns the toast's text, so each caller compares it with the message it expects.
     */
    private fun failedLogin(email: String, password: String): String {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.emailTextInputEditText).setText(email)
        login.findViewById<EditText>(R.id.passwordTextInputEditText).setText(password)
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        // The answer arrives asynchronously on the main looper, so reading the toast right after
        // the click would find none.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertNull(app.userManager.currentAccount)
        return ShadowToast.getTextOfLatestToast()
    }

    /** Points the app at a closed port: every request fails as without network. */
    private fun withoutNetwork() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", "http://127.0.0.1:9").commit()
        app.reInitAllClient()
    }

    @Test
    fun startOpensLoginThenTheMainScreenOnceAnAccountIsSaved() {
        // AppTest's setup cleared the saved account, so the launcher sends to the login screen;
        // this is checked without waiting.
        launch(LauncherActivity2::class.java)
        assertTrue(startedActivity() is LoginActivity)
        loginAs("parent@school.test", "parent123")
        server.state.sessions.clear() // the session expired: the start keeps the saved account
        launch(LauncherActivity2::class.java)
        // startedActivity returns null until the launcher has started a screen, so the wait comes
        // first.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(startedActivity() is MainActivity)
        assertEquals("Claire Martin", app.userManager.currentAccount.user.name)
    }

    @Test
    fun emptyFieldsAreShownAndNothingIsSent() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        idle()
        val email = login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.emailTextInputLayout)
        val password = login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.passwordTextInputLayout)
        assertEquals(app.getString(R.string.error_email_blank), email.error)
        assertEquals(app.getString(R.string.error_password_blank), password.error)
        // An empty log proves that the blank check stopped the login before any request reached
        // the stub server.
        assertTrue(server.log.isEmpty())
    }

    @Test
    fun wrongPasswordIsRefused() {
        assertEquals(app.getString(R.string.invalid_credentials), failedLogin("parent@school.test", "wrong-pass"))
        // The refused attempt opened no session on the stub server.
        assertTrue(server.state.sessions.isEmpty())
    }

    @Test
    fun accountTypeWithoutAppAccessIsRefused() {
        // The password is right, but this account type has no access, so the login fails and no
        // account is kept (checked in failedLogin).
        assertEquals(app.getString(R.string.unauthorized_account_type), failedLogin("resident@school.test", "resident123"))
    }

    @Test
    fun parentLogsInWithChildrenAndSchool() {
        assertTrue(loginAs("parent@school.test", "parent123") is MainActivity)
        val user = app.userManager.currentAccount.user
        assertEquals(Role.GUARDIAN, user.profile)
        assertEquals(listOf("Léa", "Hugo"), user.children.map { it.firstname })
        assertEquals(listOf("Petite section", "Moyenne section"), user.children.map { it.sectionName })
        assertEquals(true, app.userManager.currentAccount.isPostalCardEnabled)
        assertEquals(1, server.state.sessions.size)
        // The login screen keeps the e-mail for next time, never the password.
        assertNull(app.getSharedPreferences("login", 0).getString("PASSWORD", null))
        val login = launch(LoginActivity::class.java)
        assertEquals("parent@school.test", login.findViewById<EditText>(R.id.emailTextInputEditText).text.toString())
        assertEquals("", login.findViewById<EditText>(R.id.passwordTextInputEditText).text.toString())
    }

    @Test
    fun staffOfASchoolWithOnlyDailyLogsIsWarnedAndLoggedOut() {
        // School 1 gets communication off and daily logs on. The teacher's credentials are
        // correct, so only this setting causes the refusal.
        server.state.school(1)!!.modules.apply { put("communication", false); put("daily", true) }
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.emailTextInputEditText).setText("teacher@school.test")
        login.findViewById<EditText>(R.id.passwordTextInputEditText).setText("teacher123")
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        // The warning is a popup window rather than a toast, so the wait watches the latest popup.
        // Afterwards no account is kept and no screen is started.
        waitUntil { shadowOf(app).latestPopupWindow?.isShowing == true }
        assertNull(app.userManager.currentAccount)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun withoutNetworkTheLoginFailsAndSaysSo() {
        withoutNetwork()
        assertEquals(app.getString(R.string.unexpected_error_format), failedLogin("parent@school.test", "parent123"))
        // The account, brand and features requests answer their failure (null) too.
        val model = LoginViewModel()
        val answers = mutableListOf<Any?>()
        // observeForever needs no lifecycle owner, since this view model is built outside any
        // screen; each observer appends whatever its request posts.
        model.accountResult.observeForever { answers += it }
        model.brandResult.observeForever { answers += it }
        model.modulesResult.observeForever { answers += it }
        model.meWithMeta()
        model.getBrand()
        model.getActivatedFeatures()
        waitUntil { answers.size == 3 }
        assertEquals(listOf(null, null, null), answers)
    }

    @Test
    fun termsNotAcceptedOpenTheTermsThenTheMainScreen() {
        // This account has not accepted the terms yet, so the login leads to the terms screen
        // instead of the main one.
        val terms = loginAs("newparent@school.test", "newparent123")
        assertTrue(terms is TermsAndConditionsActivity)
        val accept = terms.findViewById<android.view.View>(R.id.acceptButton)
        // The button is clicked only once it is enabled, since it starts out disabled.
        waitUntil { accept.isEnabled }
        accept.performClick()
        waitUntil { startedActivity() is MainActivity }
        // The stub server records each acceptance as a pair, and this one must be among them.
        assertTrue(8 to 104 in server.state.termsAccepted)
    }

    @Test
    fun passwordResetIsAskedForAKnownEmailOnly() {
        // The extra pre-fills an address the stub server does not know.
        val intent = android.content.Intent(app, ForgotPasswordActivity::class.java).putExtra("email", "nobody@school.test")
        val screen = launch(ForgotPasswordActivity::class.java, intent)
        screen.findViewById<android.view.View>(R.id.validateLayout).performClick()
        val explanation = screen.findViewById<android.widget.TextView>(R.id.explanationTextView)
        waitUntil { explanation.text.contains(app.getString(R.string.error_invalid_email)) }
        screen.findViewById<EditText>(R.id.emailEditText).setText("parent@school.test")
        screen.findViewById<android.view.View>(R.id.validateLayout).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Only the second, known address was recorded as a reset request.
        assertEquals(listOf("parent@school.test"), server.state.resetRequests)
    }

    @Test
    fun aFailedReCaptchaIsToldAndStopsTheWait() {
        // With the server unreachable, the test checks that the progress bar is hidden again and
        // that a network error toast is shown.
        withoutNetwork()
        val screen = launch(ForgotPasswordActivity::class.java)
        screen.findViewById<android.view.View>(R.id.validateLayout).performClick()
        waitUntil { screen.findViewById<android.view.View>(R.id.progressBar).visibility == android.view.View.GONE }
        assertEquals(app.getString(R.string.error_network), ShadowToast.getTextOfLatestToast())
    }
}
