/*
 * Pre-fills the field with the account's e-mail, and the confirm item sends the trimmed text
 * through SettingsRepository.changeEmail. On success, the e-mail from the server's ProfileSettings
 * replaces the stored one, the account is saved and the screen closes. Any failure hides the
 * progress bar and shows the network error.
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
import com.teltetia.ui.activity.kotlintransition.settings.model.ProfileSettings
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Changes the account's e-mail (SettingsRepository.changeEmail); a success closes the screen. */
class ChangeEmailActivity : BaseActivity() {
    private lateinit var email: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_email)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        email = findViewById(R.id.emailEditText)
        email.setText(userManager.currentAccount.email)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than confirm, such as the up button, go to the default handling.
        if (item.itemId != R.id.confirm) return super.onOptionsItemSelected(item)
        val progress = findViewById<ProgressBar>(R.id.progressBar)
        progress.visibility = View.VISIBLE
        SettingsRepository().changeEmail(email.text.toString().trim()).enqueue(object : Callback<ProfileSettings> {
            override fun onResponse(call: Call<ProfileSettings>, response: Response<ProfileSettings>) {
                progress.visibility = View.GONE
                // A refused request is routed to onFailure, so it shows the same network error
                // toast as a lost connection.
                if (!response.isSuccessful) return onFailure(call, Exception())
                // Stores the e-mail the server returned, not the typed one, and it is null when
                // the body is empty; saveAccount then persists the account.
                userManager.currentAccount.email = response.body()?.email
                userManager.saveAccount()
                Toast.makeText(this@ChangeEmailActivity, R.string.notification_setting_successfully, Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onFailure(call: Call<ProfileSettings>, t: Throwable) {
                progress.visibility = View.GONE
                Toast.makeText(this@ChangeEmailActivity, R.string.error_network, Toast.LENGTH_LONG).show()
            }
        })
        return true
    }
}
