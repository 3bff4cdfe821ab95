/*
 * Walks the multi-step sign-up screen through its code, e-mail, names, relationship and child
 * steps against the stub server, and checks the account and children it creates. The Activity
 * extensions type into fields and tap the shared next button. They then wait for a view of the
 * following step, or for the refusal text in the header, so each step must be complete before the
 * next helper is called. stepsToChild chains the steps, both for a new user and for a logged-in
 * parent adding a child. The tests then follow the launcher into the main screen or check the
 * child ids on the server.
 */
package com.teltetia.signup

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.ui.activity.NewSignUpActivity
import com.teltetia.ui.activity.kotlintransition.LauncherActivity2
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SignUpTest : AppTest() {
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** Taps the step's next button and waits for the view [then] of the following step. */
    private fun Activity.next(then: Int) {
        findViewById<View>(R.id.next).performClick()
        // Steps replace one another in the same activity, so the next step is recognised by a view
        // only it has.
        waitUntil { findViewById<View>(then) != null }
    }

    /** Taps next and waits for the step's message in its header. */
    private fun Activity.refused(message: Int) {
        findViewById<View>(R.id.next).performClick()
        // getString resolves the expected message so the check follows the app's language;
        // contains allows other text around it.
        waitUntil { findViewById<TextView>(R.id.textView70).text.contains(getString(message)) }
    }

    /** From the code step through the e-mail step to the parent's names, typed. */
    private fun Activity.stepsToNames(code: String) {
        type(R.id.codeField, code)
        next(R.id.emailField)
        type(R.id.emailField, "jeanne@family.test")
        type(R.id.passwordField, "jeanne123")
        next(R.id.firstNameField)
        type(R.id.firstNameField, "Jeanne")
        type(R.id.lastNameField, "Leroy")
    }

    /** From the code step to the matched child, picked; [adding] skips the e-mail step; [beforeSending] runs before the last next. */
    private fun Activity.stepsToChild(code: String, adding: Boolean, beforeSending: () -> Unit = {}) {
        if (!adding) stepsToNames(code)
        else {
            type(R.id.codeField, code)
            // When adding, the code step leads straight to the names and relationship step,
            // skipping the e-mail.
            next(R.id.firstNameField)
        }
        // The relationship is picked as a row; a typed one is refused, as
        // theRelationshipIsPickedNotTyped checks.
        findViewById<View>(R.id.item02).performClick()
        next(R.id.childFirstNameField)
        type(R.id.childFirstNameField, "Jade")
        type(R.id.childLastNameField, "leroy")
        // DatePicker months count from zero, so month 3 is April, shown below as 19-04-2023.
        findViewById<DatePicker>(R.id.birthdayPicker).updateDate(2023, 3, 19)
        findViewById<View>(R.id.next).performClick()
        waitUntil { findViewById<View>(R.id.child)?.visibility == View.VISIBLE }
        // The summary shows the last name capitalised, although it was typed in lower case.
        assertEquals("Jade Leroy", findViewById<TextView>(R.id.childname).text.toString())
        assertEquals(" 19-04-2023", findViewById<TextView>(R.id.birth).text.toString())
        findViewById<View>(R.id.child).performClick()
        beforeSending()
        // This last tap sends the request; callers wait for its result themselves.
        findViewById<View>(R.id.next).performClick()
    }

    @Test
    fun newUserSignsUpWithAChildsCodeAndSeesTheChild() {
        launch(LauncherActivity2::class.java)
        val login = startedActivity() as LoginActivity
        login.findViewById<View>(R.id.signUpButton).performClick()
        (startedActivity() as NewSignUpActivity).stepsToChild("L8R4N6", adding = false)
        // Signing up may take longer, so the test waits up to 10 seconds for the launcher to be
        // started.
        waitUntil(10_000) { shadowOf(app).peekNextStartedActivity()?.component?.className == LauncherActivity2::class.java.name }
        // Consumes the launcher so that the next started activity seen is the one the launcher
        // opens.
        startedActivity()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(startedActivity() is MainActivity)
        val user = app.userManager.currentAccount.user
        assertEquals("Jeanne Leroy", user.name)
        assertEquals(listOf("Jade"), user.children.map { it.firstname })
        // The child matched by the code, 105, is linked to the new user on the server.
        assertEquals(listOf(105), server.state.userByEmail("jeanne@family.test")!!.childIds)
        assertNull(app.getSharedPreferences("login", 0).getString("PASSWORD", null)) // no password kept
        // The new account logs in from the login screen too.
        loginAs("jeanne@family.test", "jeanne123")
        assertEquals(listOf("Jade"), app.userManager.currentAccount.user.children.map { it.firstname })
    }

    @Test
    fun wrongCodeAndUsedEmailStopTheSignUp() {
        val signUp = launch(NewSignUpActivity::class.java)
        signUp.type(R.id.codeField, "ZZ0000")
        signUp.refused(R.string.inscription_code_err)
        // The code is accepted in lower case as well.
        signUp.type(R.id.codeField, "l8r4n6")
        signUp.next(R.id.emailField)
        signUp.type(R.id.emailField, "parent@school.test")
        signUp.type(R.id.passwordField, "another1")
        signUp.refused(R.string.inscription_email_used)
        // The used e-mail keeps the sign-up on the e-mail step.
        assertNull(signUp.findViewById<View>(R.id.firstNameField))
    }

    @Test
    fun aRotatedSignUpStaysOnItsStep() {
        val controller = build(NewSignUpActivity::class.java).setup()
        controller.get().type(R.id.codeField, "L8R4N6")
        controller.get().next(R.id.emailField)
        // recreate mimics a configuration change; the step shown must survive it.
        controller.recreate()
        idle()
        assertNotNull(controller.get().findViewById<View>(R.id.emailField))
        assertNull(controller.get().findViewById<View>(R.id.codeField))
    }

    @Test
    fun theRelationshipIsPickedNotTyped() {
        val signUp = launch(NewSignUpActivity::class.java)
        signUp.stepsToNames("L8R4N6")
        // Typed on the keyboard, a relationship has no id to send: the step asks for a row.
        signUp.findViewById<EditText>(R.id.tvRelation).onCreateInputConnection(EditorInfo())?.commitText("Tante", 1)
        signUp.refused(R.string.inscription_profil_err3)
        signUp.findViewById<View>(R.id.item02).performClick()
        signUp.next(R.id.childFirstNameField)
    }

    @Test
    fun aStepLeftBeforeItsAnswerStaysQuiet() {
        val signUp = launch(NewSignUpActivity::class.java)
        signUp.stepsToChild("L8R4N6", adding = false) {
            // The stored url is changed just before the final tap, so the sign-up request goes to
            // it and fails.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", "http://127.0.0.1:9").commit()
            app.reInitAllClient() // the network goes: the sign-up request fails
        }
        val progress = signUp.findViewById<View>(R.id.progressbar14)
        signUp.onBackPressed() // back to the child's names before the answer comes
        // The progress bar must be hidden when the failure arrives, even though its step was left,
        // and the user must stay on the child's names step.
        waitUntil { progress.visibility == View.GONE }
        assertNotNull(signUp.findViewById<View>(R.id.childFirstNameField))
    }

    @Test
    fun parentAddsAChildOnceWithItsCode() {
        loginAs("parent2@school.test", "parent234")
        val intent = Intent(app, NewSignUpActivity::class.java).putExtra("Adding", true)
        launch(NewSignUpActivity::class.java, intent).stepsToChild("L8R4N6", adding = true)
        // Adding a child ends in a confirmation dialog; its positive button carries on.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(startedActivity() is LauncherActivity2)
        // Child 105 is added next to child 103, which the parent already had.
        assertEquals(listOf(103, 105), server.state.userByEmail("parent2@school.test")!!.childIds)
        // The start refreshes the saved account: the menu lists both children without a new login.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val main = startedActivity() as MainActivity
        main.showSection(MainActivity.MenuSection.MENU)
        idle()
        assertEquals("Inès, Jade", main.findViewById<TextView>(R.id.userTypeTextView).text.toString())
        // The same code again: the server refuses it and the app says so.
        launch(NewSignUpActivity::class.java, intent).stepsToChild("L8R4N6", adding = true)
        // The refusal reaches the user as a toast containing that text.
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("déjà été ajouté") == true }
        // The child ids are unchanged, so the code does not link the child twice.
        assertEquals(listOf(103, 105), server.state.userByEmail("parent2@school.test")!!.childIds)
    }
}
