/*
 * Loads the terms that apply: the current child's for a guardian, the professional ones for any
 * other role. Accept is enabled only once the text has arrived. Accepting posts the matching
 * approval, and on success marks the menu for refresh and starts the main screen in a cleared
 * task. Both calls share one failure path that hides the progress bar and shows an error toast.
 */
package com.teltetia.ui.activity.kotlintransition.cgu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.MainActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the terms and conditions the account has not accepted yet (a guardian's for the current
 * child); accepting them goes on to the main screen.
 */
class TermsAndConditionsActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.terms_title)
        progressBar = findViewById(R.id.progressBar)
        val accept = findViewById<Button>(R.id.acceptButton)
        // childId is null for every role but GUARDIAN. It picks both the terms loaded and the
        // approval sent, so both always concern the same party.
        val childId = if (userManager.currentAccount.user.profile === Role.GUARDIAN) {
            userManager.getCurrentChildInstance(this).id
        } else null
        val terms = if (childId != null) global.apiClient.getCGUForChild(childId) else global.apiClient.getCguForPro()
        // Retrofit delivers these callbacks on Android's main thread, so the views can be changed
        // here directly.
        terms.enqueue(object : Callback<CguDtoResponse> {
            override fun onResponse(call: Call<CguDtoResponse>, response: Response<CguDtoResponse>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    findViewById<TextView>(R.id.termsTextView).text = response.body()?.content
                    // Acceptance is possible only after the terms text is shown.
                    accept.isEnabled = true
                } else {
                    // A non-2xx status goes through onFailure, so every error ends with the same
                    // toast.
                    onFailure(call, IllegalStateException("HTTP " + response.code()))
                }
            }

            override fun onFailure(call: Call<CguDtoResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@TermsAndConditionsActivity, R.string.unexpected_error_format, Toast.LENGTH_LONG).show()
            }
        })
        accept.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            val approve = if (childId != null) global.apiClient.approveCGUForChild(childId) else global.apiClient.approveCGUForPro()
            approve.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        // refreshMenu on MainActivity's companion is replaced by a new LiveData
                        // holding true before the main screen starts.
                        MainActivity.refreshMenu = MutableLiveData(true)
                        val intent = Intent(this@TermsAndConditionsActivity, MainActivity::class.java)
                        // Clearing the task keeps Back from returning to the terms screen.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    } else {
                        onFailure(call, IllegalStateException("HTTP " + response.code()))
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@TermsAndConditionsActivity, R.string.unexpected_error_format, Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
