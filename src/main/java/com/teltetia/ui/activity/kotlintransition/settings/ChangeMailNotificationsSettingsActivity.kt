/*
 * Shows one mail-notification switch chosen by the current user's role, loads its state on every
 * resume and sends the edited value when the confirm menu item is pressed. onResume asks the view
 * model to load, the lambda observer in init fills the switch, the confirm action posts both
 * values, and onChanged reacts to the save result. Each request shows the progress bar, and the
 * matching observer hides it whether the result is a value or null.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.teltetia.R
import com.teltetia.databinding.ActivityChangeMailNotificationSettingsBinding
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.settings.model.ProfileSettings
import com.teltetia.ui.activity.kotlintransition.settings.model.toBoolean
import com.teltetia.ui.activity.kotlintransition.settings.model.toInt

class ChangeMailNotificationsSettingsActivity : BaseActivity(), Observer<ProfileSettings?> {
    private lateinit var binding: ActivityChangeMailNotificationSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangeMailNotificationSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        init()
    }

    /**
     * Reloading on each resume means that returning to this screen refreshes the switch with
     * freshly loaded settings.
     */
    override fun onResume() {
        super.onResume()
        binding.progressBar.visibility = View.VISIBLE
        viewModel.loadProfileSettings()
    }

    /**
     * Property initializers run when the activity is constructed, so this exists before onCreate
     * calls init. It is a plain instance tied to this activity object, not one obtained from a
     * provider.
     */
    private val viewModel = ChangeMailNotificationsSettingsViewModel()

    fun init() {
        // GUARDIAN and CHILD see the weekly switch and every other profile sees the birthday
        // switch; the observer below and the save follow the same split.
        if (this.global.userManager.currentAccount.user.profile === Role.GUARDIAN || this.global.userManager.currentAccount.user.profile === Role.CHILD) {
            binding.weeklyLayout.visibility = View.VISIBLE
            binding.birthdayLayout.visibility = View.GONE
        }
        else {
            binding.weeklyLayout.visibility = View.GONE
            binding.birthdayLayout.visibility = View.VISIBLE
        }
        // Observers are bound to this activity's lifecycle, so a result posted while it is stopped
        // is delivered on the next start. A null value means the load failed and leaves the switch
        // as it was.
        viewModel.profileSettings.observe(this) {
            binding.progressBar.visibility = View.GONE
                if (it != null) {
                    if (this.global.userManager.currentAccount.user.profile === Role.GUARDIAN || this.global.userManager.currentAccount.user.profile === Role.CHILD) binding.weeklySwitch.isChecked =
                        it.account.notificationsStatusCD.toBoolean() else binding.birthdaySwitch.isChecked =
                        it.account.birthdayNotificationsCD.toBoolean()
                } else  {
                    Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_LONG).show()
                }
            }
        // The activity itself receives save results through onChanged.
        viewModel.profileSettingsChanged.observe(this, this)
    }

    private fun changeNotificationsSettings() {
        // Both flags start at 1 and only the one whose switch is visible is read, so the hidden
        // setting is always sent as 1. For example, a CHILD sends birthday 1 plus the weekly
        // switch state.
        var birthday = 1
        var weekly = 1
        if (this.global.userManager.currentAccount.user.profile === Role.GUARDIAN || this.global.userManager.currentAccount.user.profile === Role.CHILD) {
            weekly = binding.weeklySwitch.isChecked.toInt()
        } else {
            birthday = binding.birthdaySwitch.isChecked.toInt()
        }
        binding.progressBar.visibility = View.VISIBLE
        viewModel.changeMailNotificationsSettings(birthday, weekly)
    }

    override fun onChanged(t: ProfileSettings?) {
        binding.progressBar.visibility = View.GONE
        if (t != null) {
            // Only a successful save closes the screen, and only after the user presses validate.
            // A failure keeps the screen open so the user can retry.
            noticeDialogBuilder(R.string.notification_setting_successfully).setPositiveButton(R.string.validate) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                finish()
            }.show()
        } else Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_LONG).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.confirm    -> {
                changeNotificationsSettings()
                true
            }
            R.id.home       -> { onBackPressed(); true }
            else            -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
