/*
 * Lets a user ask for a password reset. The address from the "email" intent extra is prefilled,
 * and a tap on the validate layout runs a SafetyNet reCAPTCHA check. Only a successful, non-empty
 * token leads to askResetPassword, which posts the email, token and source as JSON through
 * restClient asynchronously. A successful HTTP reply shows a dialog whose OK returns to
 * LoginActivity, any other status turns the explanation text into a red error, and network or
 * verification failures show a toast. The progress bar that onResetClick shows is hidden again in
 * each of those outcome callbacks.
 */
package com.teltetia.ui.activity.kotlintransition.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.teltetia.R
import com.teltetia.databinding.ActivityForgotPasswordBinding
import com.teltetia.ui.activity.BaseActivity
import retrofit2.Call
import retrofit2.Response

class ForgotPasswordActivity : BaseActivity() {
    private lateinit var binding: ActivityForgotPasswordBinding
    var email: String? = null
    val recaptchaSiteKey: String = "YOUR_RECAPTCHA_SITE_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        //region toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //endregion
        //region retrieve data from intent
        email = intent.getStringExtra("email")
        //endregion
        binding.emailEditText.setText(email)
        binding.emailEditText.isFocusableInTouchMode = true
        binding.emailEditText.requestFocus()
        // Handler() binds to this thread's looper, which is the main one inside onCreate. After
        // 100 ms both views become visible and each gets a 600 ms FadeInLeft played once;
        // visibility is set first so the animation can be seen.
        Handler().postDelayed(
                {
                    binding.backgroundImageView.visibility = View.VISIBLE
                    YoYo.with(Techniques.FadeInLeft)
                        .duration(600)
                        .repeat(0)
                        .playOn(binding.backgroundImageView)
                    binding.explanationTextView.visibility = View.VISIBLE
                    YoYo.with(Techniques.FadeInLeft)
                        .duration(600)
                        .repeat(0)
                        .playOn(binding.explanationTextView)
                }, 100)
        // Each tap starts a fresh reCAPTCHA verification.
        binding.validateLayout.setOnClickListener { onResetClick() }
    }

    private fun onResetClick(){
        binding.progressBar.visibility = View.VISIBLE
        // The reset request is sent only from the success listener. On a failed verification the
        // progress bar goes and a toast tells the user; an empty token sends nothing.
        SafetyNet.getClient(this).verifyWithRecaptcha(recaptchaSiteKey) // APP KEY SITE
                .addOnSuccessListener {
                    val tokenResult = it.tokenResult!!
                    if (tokenResult.isNotEmpty()) {
                        askResetPassword(tokenResult)
                    }
                }
                .addOnFailureListener {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(context, context.resources.getText(R.string.error_network), Toast.LENGTH_LONG).show()
                }
    }

    private fun askResetPassword(recaptchaToken: String) {
        hideSoftKeyboard()
        val postJsonObject = JsonObject()
        // The address is read from the field at send time, so edits made after the prefill are
        // what gets sent.
        postJsonObject.addProperty("email", binding.emailEditText.text.toString())
        postJsonObject.addProperty("token", recaptchaToken)
        postJsonObject.addProperty("recaptchaSource", "android")
        restClient.askResetPassword(postJsonObject).enqueue(object : RetrofitCallback<JsonElement?>() {
            override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                binding.progressBar.visibility = View.GONE
                // isSuccessful is true only for HTTP 200-299; any other status, such as 400, is
                // shown as an invalid email.
                if (response.isSuccessful) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(binding.emailEditText.windowToken, 0)
                    noticeDialogBuilder(R.string.success)
                        .setMessage(R.string.reset_password)
                        .setPositiveButton(R.string.ok) { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            // REORDER_TO_FRONT brings an existing LoginActivity in the task
                            // forward instead of stacking a new one.
                            startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                        }.show()
                } else {
                    // The explanation text bounces once for 800 ms, then shows the invalid-email
                    // message on a red tint.
                    YoYo.with(Techniques.Bounce).duration(800).repeat(0).playOn(binding.explanationTextView)
                    binding.explanationTextView.text = "\uD83E\uDD14 " + context.resources.getText(R.string.error_invalid_email)
                    binding.explanationTextView.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.md_red_50))
                }
            }

            // Reached for transport errors such as no connectivity or a timeout, not for HTTP
            // error statuses, which go to onResponse.
            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(context, context.resources.getText(R.string.error_network), Toast.LENGTH_LONG).show()
            }
        })
    }
}
