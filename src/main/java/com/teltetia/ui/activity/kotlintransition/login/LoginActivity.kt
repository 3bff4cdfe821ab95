/*
 * Runs the login screen and then carries a successful sign-in through loading account data,
 * choosing the next screen. A tap on the login button or the keyboard's done action validates the
 * fields and calls loginViewModel.login; the status code comes back through onChanged. On 200 the
 * chain runs in order through the view model's LiveData: meWithMeta fills accountResult, whose
 * observer stores the Account and calls getBrand, whose observer calls getActivatedFeatures, whose
 * observer stores the modules. Only then does checkCGU pick MainActivity or the terms screen,
 * unless a teacher or director is shown a warning popup and signed out instead.
 * Global.instance.userManager.currentAccount is the shared state each step reads and extends.
 */
package com.teltetia.ui.activity.kotlintransition.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.teltetia.R
import com.teltetia.data.maper.AccountMapper
import com.teltetia.data.model.Account
import com.teltetia.databinding.ActivityLoginBinding
import com.teltetia.global.Global
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.NewSignUpActivity
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.cgu.TermsAndConditionsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.net.ssl.HttpsURLConnection

@ExperimentalStdlibApi
class LoginActivity : BaseActivity(), Observer<Int> {

    /**
     * Holds the LiveData chain that drives the steps after login; observers are attached in
     * setupObservers.
     */
    private var loginViewModel = LoginViewModel()
    private lateinit var binding: ActivityLoginBinding

    /**
     * The binding is inflated and set as the content view before anything reads it, so the
     * listeners, setupView and the observers all see the same views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.loginButton.setOnClickListener { onLoginClick() }
        binding.signUpButton.setOnClickListener { onSignUpClick() }
        binding.forgetPassword.setOnClickListener { onForgotPasswordClick() }

        setupView()
        setupObservers()
        checkForInternet()

    }

    /**
     * Every observer is bound to this activity's lifecycle. Each step of the chain starts only
     * from the observer of the step before it, so the requests go out in a fixed order.
     */
    private fun setupObservers() {
        loginViewModel.loginResult.observe(this, this)
        // A null result stops the chain here: the spinner is hidden and a generic error toast is
        // shown.
        loginViewModel.accountResult.observe(this) { result ->
            result?.let {
                val account: Account = AccountMapper.meWithMetaToAccount(it)
                Global.instance.userManager.currentAccount = account
                userManager.saveAccount()

                // A guardian is scoped to the school of the current child; any other profile uses
                // the current school id. scopeId is assigned before getBrand is called.
                loginViewModel.scopeId = (
                    if (account.user != null && account.user.profile === Role.GUARDIAN) {
                        Global.instance.userManager.getCurrentChildInstance(this).schoolId
                    } else {
                        Global.instance.userManager.getCurrentSchoolId(this)
                    }
                )

                loginViewModel.getBrand()

            } ?: run {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(this, this.resources.getString(R.string.unexpected_error_format), Toast.LENGTH_LONG).show()
            }
        }

        // A null brand leaves the stored brand unchanged, but getActivatedFeatures is still
        // called, so the chain goes on either way.
        loginViewModel.brandResult.observe(this) { brand ->
            brand?.let {
                Global.instance.userManager.currentAccount.brand = it
            }

            loginViewModel.getActivatedFeatures()
            Log.e("USER ROLE", "ROLE = " + Global.instance.userManager.currentAccount.user.profile)
        }

        // The spinner is hidden on both branches. A null response gives a toast and goes no
        // further.
        loginViewModel.modulesResult.observe(this) { modulesResponse ->
            binding.progressBar.visibility = View.GONE
            modulesResponse?.let {
                Global.instance.userManager.currentAccount.modules = it
                Global.instance.userManager.saveAccount()
                if (Global.instance.userManager.currentAccount.modules != null) {
                    // The morning word flag is true only for a guardian whose account has daily
                    // enabled; every other case sets it to false.
                    if (Global.instance.userManager.currentAccount.user != null && Global.instance.userManager.currentAccount.user.profile === Role.GUARDIAN && Global.instance.userManager.currentAccount.isDailyEnabled) {
                        MainActivity.showMorningWord = MutableLiveData(true)
                    } else {
                        MainActivity.showMorningWord = MutableLiveData(false)
                    }
                    if (Global.instance.userManager.currentAccount.user != null && (Global.instance.userManager.currentAccount.user.profile === Role.TEACHER || Global.instance.userManager.currentAccount.user.profile === Role.DIRECTOR)) {
                        // Both flags need an explicit value: a missing featuresList or feature
                        // counts as neither disabled communication nor enabled daily, so that
                        // account goes on to checkCGU.
                        val isCommunicationDisable = it.featuresList?.communication?.enabled == false
                        val isDailyEnabled = it.featuresList?.daily?.enabled == true
                        // Only daily enabled: show the warning and log the user out
                        if (isCommunicationDisable && isDailyEnabled) {

                            binding.progressBar.visibility = View.GONE
                            showWarningPopup()
                            // The account is cleared, cookies and session are wiped and the empty
                            // account is saved before returning, so checkCGU is never reached and
                            // the user stays on this screen with the popup open.
                            userManager.setCurrentAccount(null)
                            Global.cookieJarTeltetia!!.clear()
                            Global.cookieJarTeltetia!!.clearSession()
                            Global.instance.userManager.saveAccount()
                            return@observe
                        }
                    }
                }
                checkCGU()
            } ?: kotlin.run {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(this, getString(R.string.unexpected_error_format), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Shows the full-screen notice used when a teacher or director is turned away.
     * LinkMovementMethod makes the links in both text views clickable. The window is focusable,
     * and it closes on an outside touch or through closeButton.
     */
    private fun showWarningPopup() {
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.popup_login_daily, null, false)

        val description = view.findViewById<TextView>(R.id.descriptionTextView)

        description.movementMethod = LinkMovementMethod.getInstance()

        val link = view.findViewById<TextView>(R.id.moreAboutTeltetiaTextView)

        link.movementMethod = LinkMovementMethod.getInstance()

        val closeButton = view.findViewById<Button>(R.id.closeButton)

        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.Animation
        popupWindow.isFocusable = true

        closeButton.setOnClickListener { popupWindow.dismiss() }

        popupWindow.showAsDropDown(binding.mainLayout)
    }


    /**
     * A guardian's acceptance is read per child: the current child's id is parsed as an int and
     * used to look up childCguStatuses. For example, id "12" passes only if entry 12 is exactly
     * true. A non-numeric id, or anything else the lookup throws, gives false. Other profiles use
     * cguStatus, with null counting as not accepted.
     */
    private fun checkCGU() {
        val userData = Global.instance.userManager.currentAccount.userData
        var cguAccepted = if (Global.instance.userManager.currentAccount.user.profile === Role.GUARDIAN) {
            val childId = Global.instance.userManager.getCurrentChildInstance(this).id
            try {
                val id = Integer.parseInt(childId)
                if (userData.childCguStatuses != null && userData.childCguStatuses.isEmpty().not()) userData.childCguStatuses[id] == true else false
            } catch (e: Throwable) {
                false
            }
        } else {
            userData.cguStatus ?: false
        }
        if (cguAccepted) {
            MainActivity.refreshMenu = MutableLiveData(true)
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the task, so Back from MainActivity does not return
            // here. The terms branch keeps this screen on the stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(intent)
        } else {
            val intent = Intent(this, TermsAndConditionsActivity::class.java)
            startActivity(intent)
        }
    }

    private fun saveLocalPreference() {
        val preferences = this.getSharedPreferences("login", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(EMAIL_ADDRESS_KEY, binding.emailTextInputEditText.text.toString().replace(" ", ""))
        editor.remove(PASSWORD_KEY) // the password is not kept: one an earlier version stored goes
        editor.apply()
    }

    private fun setupView() {

        // In local mode the server URL can be edited. Change stores it under "url" in the default
        // preferences, rebuilds the clients through reInitAllClient and closes this screen.
        if (global.local) {
            binding.urlField.setText(global.serverAddress)
            binding.localServerChangeLayout.visibility = View.VISIBLE
            binding.change.setOnClickListener { v ->
                val url = binding.urlField.text.toString()
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("url", url).apply()
                global.reInitAllClient()

                finish()
            }
        }

        // The saved email is prefilled only in production builds, where the debug panel is hidden.
        // Staging or local builds show the debug shortcuts instead.
        if (!global.isStaging && !global.local) {
            val preferences = this.getSharedPreferences("login", Context.MODE_PRIVATE)
            val emailLocal = preferences.getString(EMAIL_ADDRESS_KEY, "")
            binding.emailTextInputEditText.setText(emailLocal)
            binding.debug.visibility = View.GONE

        } else {
            handleDebugMode()
        }

        // The branding blocks run one after another, so when several flags are set, a later
        // block's scale or background overrides an earlier one.
        if (global.babilou || global.rigolo) {
            binding.logo.setImageDrawable(ResourcesCompat.getDrawable(this.resources, R.drawable.logo_login, null))
            binding.loginButton.setBackgroundResource(R.drawable.rounded_login_active)
        }

        if (global.armonea || global.blossom) {
            binding.logo.setImageDrawable(ResourcesCompat.getDrawable(this.resources, R.drawable.logo_login, null))
            binding.logo.scaleX = 0.75f
            binding.logo.scaleY = 0.75f
        }

        if (global.apajh) {
            binding.logo.scaleX = 1.0F
            binding.logo.scaleY = 1.0F
            binding.signUpButton.setBackgroundResource(R.drawable.rounded_login_active)
        }

        if (global.emera || global.kidsTown || global.cascanueces || global.hoplakids || global.bebedu17) {
            binding.logo.scaleX = 1.25F
            binding.logo.scaleY = 1.25F
        }

        if (global.siempre || global.babypop) {
            binding.logo.scaleX = 1.5F
            binding.logo.scaleY = 1.5F
        }

        // The done action on the password field runs the same path as the login button. Returning
        // false leaves the event unconsumed.
        binding.passwordTextInputEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) onLoginClick()
            false
        }

        if (global.isFamilizzApp) {
            binding.contactUsLayout.contactUsContainer.visibility = View.GONE
        }
        if (global.colisee) {
            binding.sendFeed.visibility = View.VISIBLE
            binding.sendFeed.setOnClickListener { onBackPressed() }
        }
    }

    /**
     * Both checks always run, so both fields show their error at once. Spaces are removed before
     * checking, so "ab cd e" is checked as "abcde", 5 characters, and fails the minimum of 6.
     */
    private fun fieldsAreValid(): Boolean {

        val emailAddress = binding.emailTextInputEditText.text.toString().replace(" ", "")
        val passwordText = binding.passwordTextInputEditText.text.toString().replace(" ", "")
        val emailIsValid: Boolean = if (emailAddress.isEmpty()) {
            binding.emailTextInputLayout.error = getString(R.string.error_email_blank)
            false
        } else {
            val emailPattern = ("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*"
                    + "@[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*(\\.[A-Za-z]{2,})$")

            if (emailAddress.matches(emailPattern.toRegex())) {
                binding.emailTextInputLayout.error = null
                true
            } else {
                binding.emailTextInputLayout.error = getString(R.string.error_invalid_email)
                false
            }
        }

        val passwordIsValid: Boolean = if (passwordText.isEmpty()) {
            binding.passwordTextInputLayout.error = getString(R.string.error_password_blank)
            false
        } else if (passwordText.length < 6) {
            binding.passwordTextInputLayout.error = getString(R.string.error_invalid_password_login)
            false
        } else {
            binding.passwordTextInputLayout.error = null
            true
        }

        return emailIsValid && passwordIsValid
    }

    /**
     * Connectivity is checked again on each tap, then Global.instance.isConnected is read. With no
     * connection a short toast is shown and nothing is sent.
     */
    private fun onLoginClick() {

        hideSoftKeyboard()
        checkForInternet()

        if (Global.instance.isConnected) {

            if (fieldsAreValid()) {

                binding.progressBar.visibility = View.VISIBLE
                val emailTarget = binding.emailTextInputEditText.text.toString()
                loginViewModel.login(emailTarget, binding.passwordTextInputEditText.text.toString())
            }
        } else Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
    }

    /**
     * Only 200 moves the chain forward: it saves the email and requests the account. The 401 and
     * 403 codes get their own messages, and any other code shows the generic error. Each failure
     * hides the spinner.
     */
    override fun onChanged(result: Int) {
        when (result) {
            HttpsURLConnection.HTTP_OK -> {
                saveLocalPreference()
                loginViewModel.meWithMeta()
            }
            HttpsURLConnection.HTTP_UNAUTHORIZED -> {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(this, this.resources.getString(R.string.invalid_credentials), Toast.LENGTH_LONG).show()
            }
            HttpsURLConnection.HTTP_FORBIDDEN -> {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(this, this.resources.getString(R.string.unauthorized_account_type), Toast.LENGTH_LONG).show()
            }
            else -> {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(this, this.resources.getString(R.string.unexpected_error_format), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Sets Global.instance.isConnected from ReactiveNetwork's connectivity check. The check runs
     * on the io scheduler and the result is delivered on the main thread.
     */
    private fun checkForInternet() {
        ReactiveNetwork
            .observeInternetConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isConnected -> Global.instance.isConnected = isConnected }
            .dispose()
    }

    /**
     * The typed email is passed on as the "email" extra only when the field is not empty.
     */
    private fun onForgotPasswordClick() {
        val forgotPasswordIntent = Intent(this, ForgotPasswordActivity::class.java)

        if (binding.emailTextInputEditText.text.toString() != "") {
            forgotPasswordIntent.putExtra("email", binding.emailTextInputEditText.text.toString())
        }

        startActivity(forgotPasswordIntent)
    }

    private fun onSignUpClick() {
        val signUpIntent = Intent(this, NewSignUpActivity::class.java)
        startActivity(signUpIntent)
    }

    /**
     * Each debug button fills both fields with a fixed account from string resources. It does not
     * log in; that still needs the login button.
     */
    private fun handleDebugMode() {
        binding.debug.visibility = View.VISIBLE
        binding.dcoordo.setOnClickListener {
            binding.emailTextInputEditText.setText(getString(R.string.email_dev_coord))
            binding.passwordTextInputEditText.setText(getString(R.string.password_dev_coord))
        }
        binding.dchild.setOnClickListener {
            binding.emailTextInputEditText.setText(getString(R.string.email_dev_child))
            binding.passwordTextInputEditText.setText(getString(R.string.password_dev_child))
        }
        binding.ddirector.setOnClickListener {
            binding.emailTextInputEditText.setText(getString(R.string.email_dev_director))
            binding.passwordTextInputEditText.setText(getString(R.string.password_dev_director))
        }
        binding.dparent.setOnClickListener {
            binding.emailTextInputEditText.setText(getString(R.string.email_dev_guardian))
            binding.passwordTextInputEditText.setText(getString(R.string.password_dev_guardian))
        }
        binding.dteacher.setOnClickListener {
            binding.emailTextInputEditText.setText(getString(R.string.email_dev_teacher))
            binding.passwordTextInputEditText.setText(getString(R.string.password_dev_teacher))
        }
        binding.dSponsor.setOnClickListener {
            binding.emailTextInputEditText.setText(getString(R.string.email_dev_sponsor))
            binding.passwordTextInputEditText.setText(getString(R.string.password_dev_sponsor))
        }
    }

    companion object {
        private const val EMAIL_ADDRESS_KEY = "EMAIL_ADDRESS"
        /**
         * Read only by saveLocalPreference, which removes this key; nothing here writes a value
         * under it.
         */
        private const val PASSWORD_KEY = "PASSWORD"
    }
}
