/*
 * Pre-fills first name, last name, job title and phone from the stored user, and confirm sends the
 * trimmed values to ChangeProfileViewModel. Its profileChanged result is null on failure.
 * Otherwise the returned values are copied into the stored user, which is saved before the screen
 * closes.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity

/** Changes one's name, job title and phone (ChangeProfileViewModel); a success closes the screen. */
class ChangeProfileActivity : BaseActivity() {
    private val viewModel = ChangeProfileViewModel()
    /**
     * Order matters: the zip in onCreate and the four-way destructuring in onOptionsItemSelected
     * both read fields by position.
     */
    private val fields get() = listOf(R.id.firstnameEditText, R.id.lastnameEditText, R.id.jobTitleEditText, R.id.phoneEditText)
        .map { findViewById<EditText>(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_profile)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val user = userManager.currentAccount.user
        fields.zip(listOf(user.firstname, user.lastname, user.jobTitle, user.phoneNumber1)).forEach { (f, v) -> f.setText(v) }
        viewModel.profileChanged.observe(this) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // A null result means the change failed, and the screen stays open with the values as
            // typed.
            if (it == null) {
                Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show()
                return@observe
            }
            // Copies the server's returned values, not the typed ones, into the stored user.
            user.firstname = it.firstname
            user.lastname = it.lastname
            // The display name is rebuilt from both parts, for example "Ana" and "Diaz" give "Ana
            // Diaz".
            user.name = "${it.firstname} ${it.lastname}"
            user.jobTitle = it.job_title
            user.phoneNumber1 = it.phone_number_1
            // Persists the edited user so the change outlives the screen.
            userManager.saveAccount()
            Toast.makeText(this, R.string.notification_setting_successfully, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.confirm) return super.onOptionsItemSelected(item)
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        val (first, last, job, phone) = fields.map { it.text.toString().trim() }
        viewModel.changeProfile(first, last, job, phone)
        return true
    }
}
