/*
 * Sends the current and the new password through SettingsRepository.changePassword when confirm is
 * tapped. Success shows a toast and closes the screen. A refused request marks the
 * current-password field with an error, and a network failure shows a toast.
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Changes the password (SettingsRepository.changePassword) given the current one; the server
 * refuses a wrong current password, which is shown on its field.
 */
class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.confirm) return super.onOptionsItemSelected(item)
        // Kept in a local value so the callback can put the error on this field.
        val old = findViewById<EditText>(R.id.oldPasswordEditText)
        val progress = findViewById<ProgressBar>(R.id.progressBar)
        progress.visibility = View.VISIBLE
        // The current password goes first and the new one second, both untrimmed.
        SettingsRepository().changePassword(old.text.toString(), findViewById<EditText>(R.id.passwordEditText).text.toString())
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    progress.visibility = View.GONE
                    if (response.isSuccessful) {
                        Toast.makeText(this@ChangePasswordActivity, R.string.notification_setting_successfully, Toast.LENGTH_LONG).show()
                        finish()
                    } else old.error = getString(R.string.error_current_password)
                }

                // Only a request that never got a response ends here, and the fields stay as
                // typed.
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    progress.visibility = View.GONE
                    Toast.makeText(this@ChangePasswordActivity, R.string.error_network, Toast.LENGTH_LONG).show()
                }
            })
        return true
    }
}
