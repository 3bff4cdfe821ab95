/*
 * Shows the settings screen, where each bar opens its own settings activity and the notification
 * bars are hidden for some roles. A delete-account bar opens a dialog that passes deletion to
 * SettingsViewModel. Guardians must pass a second confirmation popup first. The accountDeleted
 * observer then closes the dialog, shows a toast and logs guardians out. The binding is inflated
 * before init() because every handler there reads its views. The progress and deleteAccountDialog
 * fields are shared by the click handlers, confirmationPopup and the observer.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.Toast
import com.teltetia.R
import com.teltetia.databinding.ActivitySettingsBinding
import com.teltetia.global.Global
import com.teltetia.global.UserManager
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role

class SettingsActivity : BaseActivity() {

    val viewModel = SettingsViewModel()
    private lateinit var binding: ActivitySettingsBinding
    /**
     * A new dialog is built on each tap of the delete bar and stored here, so the observer and
     * confirmationPopup always use the latest one.
     */
    private lateinit var deleteAccountDialog: Dialog
    /**
     * The spinner inside the latest delete dialog, made visible while a non-guardian deletion is
     * pending.
     */
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
        initObserver()
    }

    fun init() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        binding.changeEmailBar.setOnClickListener {
            startActivity(Intent(this, ChangeEmailActivity::class.java))
        }
        binding.changeProfileBar.setOnClickListener {
            startActivity(Intent(this, ChangeProfileActivity::class.java))
        }
        binding.changePasswordBar.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }
        // Sponsors get no notifications bar, and the null check keeps a missing user away from the
        // profile comparison here.
        if (global.userManager.currentAccount.user != null && global.userManager.currentAccount.user.profile == Role.SPONSOR) {
            binding.notificationsBar.visibility = View.GONE
        } else {
            binding.notificationsBar.setOnClickListener {
                startActivity(Intent(this, ChangeNotificationsSettingsActivity::class.java))
            }
        }
        // The mail-notification bar is hidden for sponsors and for coordinators who have a school;
        // every other user gets a link to it.
        if (global.userManager.currentAccount.user.profile == Role.SPONSOR
            || global.userManager.currentAccount.user.isCoordinatorAndHasSchool) {
            binding.mailNotificationsSettingsBar.visibility = View.GONE
        } else {
            binding.mailNotificationsSettingsBar.setOnClickListener {
                startActivity(Intent(this, ChangeMailNotificationsSettingsActivity::class.java))
            }
        }
        binding.deleteAccountSettingsBar.setOnClickListener {
            deleteAccountDialog = Dialog(this)
            deleteAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The dialog cannot be cancelled, so it closes only through its cancel button, the
            // guardian hand-off or the accountDeleted observer.
            deleteAccountDialog.setCancelable(false)
            deleteAccountDialog.setContentView(R.layout.dialog_delete_account)

            val confirmDeleteBtn = deleteAccountDialog.findViewById<View>(R.id.delete_account_btn)
            val cancelBtn = deleteAccountDialog.findViewById<View>(R.id.cancel_btn)
            progress = deleteAccountDialog.findViewById<ProgressBar>(R.id.progress)
            cancelBtn.setOnClickListener { deleteAccountDialog.dismiss() }
            confirmDeleteBtn.setOnClickListener {
                // Guardians go to a second confirmation popup and this dialog closes. Other users
                // start deletion at once and see the spinner until the observer hides it.
                if (userManager.currentAccount.user.profile == Role.GUARDIAN) {
                    confirmationPopup()
                    deleteAccountDialog.dismiss()
                } else {
                    viewModel.deleteAccount(baseContext)
                    progress.visibility = View.VISIBLE
                }
            }
            // The transparent window background leaves only the dialog layout's own drawing
            // visible.
            deleteAccountDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            deleteAccountDialog.show()
        }
    }

    private fun initObserver() {
        // The observer reads progress and deleteAccountDialog, which are lateinit and are only set
        // once the delete dialog has been opened; a value emitted before that would throw.
        viewModel.accountDeleted.observe(this) {
            // The spinner is hidden and the dialog dismissed on both outcomes, before the toast
            // shows whether deletion worked.
            progress.visibility = View.GONE
            deleteAccountDialog.dismiss()
            if (it) {
                Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_LONG)
                    .show()
            } else
                Toast.makeText(this, getString(R.string.working), Toast.LENGTH_LONG).show()
            // After either outcome, a guardian is logged out.
            if (Global.getInstance().userManager.currentAccount.user.profile == Role.GUARDIAN)
                UserManager.getInstance().logout(this)
        }
    }
    /**
     * This is the guardian's second step: deletion is requested only when they confirm here, and
     * cancel just closes this popup.
     */
    private fun confirmationPopup() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation_delete_account)
        dialog.setCancelable(false)
        val confirmDeleteBtn = dialog.findViewById<View>(R.id.delete_account_btn)
        val cancelBtn = dialog.findViewById<View>(R.id.cancel_btn)
        // The spinner is read from the first delete dialog, which the caller dismisses right after
        // this popup opens, so the observer can still hide it later.
        progress = deleteAccountDialog.findViewById<ProgressBar>(R.id.progress)
        confirmDeleteBtn.setOnClickListener {
            // This popup closes at once without showing a spinner, and the result arrives only
            // through accountDeleted.
            viewModel.deleteAccount(baseContext)
            dialog.dismiss()
        }
        cancelBtn.setOnClickListener { dialog.dismiss() }
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }


}
