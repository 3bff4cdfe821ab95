/*
 * Loads the three push switches (news, messages, events) from the server on start, and the confirm
 * item sends their states back. One callback handles both the load and the save. It writes the
 * server's answer into the switches, and only after a save does it show the success toast and
 * close the screen.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.Toast
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.settings.model.NotificationsSettings
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The push notifications of news, messages and events: loaded from the server, saved with the
 * confirm item (SettingsRepository.changeNotificationsSettings), which closes the screen.
 */
class ChangeNotificationsSettingsActivity : BaseActivity() {
    private val repository = SettingsRepository()
    /**
     * The order news, message, event must match both the zip in the callback and the destructuring
     * in onOptionsItemSelected.
     */
    private val switches get() = listOf(R.id.newsSwitch, R.id.messageSwitch, R.id.eventSwitch).map { findViewById<CompoundButton>(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_notifications_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        repository.getNotificationsSettings().enqueue(callback(false))
    }

    /**
     * With close false the callback only fills the switches; with close true it also confirms and
     * finishes.
     */
    private fun callback(close: Boolean) = object : Callback<NotificationsSettings> {
        override fun onResponse(call: Call<NotificationsSettings>, response: Response<NotificationsSettings>) {
            // A response with no body, including any refused request, is treated as a failure.
            val settings = response.body() ?: return onFailure(call, Exception())
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // Switches show what the server answered, so after a save they reflect the stored
            // settings rather than the taps.
            switches.zip(listOf(settings.news, settings.message, settings.event)).forEach { (s, on) -> s.isChecked = on }
            if (close) {
                Toast.makeText(this@ChangeNotificationsSettingsActivity, R.string.notification_setting_successfully, Toast.LENGTH_LONG).show()
                finish()
            }
        }

        override fun onFailure(call: Call<NotificationsSettings>, t: Throwable) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            Toast.makeText(this@ChangeNotificationsSettingsActivity, R.string.error_network, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.confirm) return super.onOptionsItemSelected(item)
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Destructures the three switch states in the order of switches: news, then messages, then
        // events.
        val (news, messages, events) = switches.map { it.isChecked }
        repository.changeNotificationsSettings(news, messages, events).enqueue(callback(true))
        return true
    }
}
