/*
 * Adds a service choice to the base request form. The service button opens ConciergerieActivity
 * for a result, and the returned name is stored and shown on the button. Sending refuses to run
 * without a service. Otherwise it posts the common request body plus that service name and leaves
 * the answer to RequestActivity.
 */
package com.teltetia.ui.activity.kotlintransition.conciergerie

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import com.teltetia.R

/**
 * Books a service for the child (resident): the service is chosen in the conciergerie's list, then
 * the day and a comment: POST prestation-welfare.
 */
class PrestationActivity : RequestActivity() {
    /**
     * service is null until a service comes back, and it keeps its last value if the user leaves
     * the list without choosing.
     */
    private var service: String? = null
    private lateinit var serviceButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.prestation_title)
        serviceButton = findViewById(R.id.requestService)
        show(R.id.requestService)
        serviceButton.setOnClickListener {
            startActivityForResult(Intent(this, ConciergerieActivity::class.java), CHOOSE_SERVICE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with RESULT_OK changes the choice; a cancelled pick leaves the
        // earlier service.
        if (requestCode == CHOOSE_SERVICE && resultCode == RESULT_OK) {
            service = data?.getStringExtra("service")
            serviceButton.text = service
        }
    }

    override fun send() {
        // With no service, a toast shows and the button the base disabled is enabled again, so the
        // user can retry.
        val chosen = service ?: return Toast.makeText(this, R.string.must_choose_a_service, Toast.LENGTH_LONG).show()
            .also { sendButton.isEnabled = true }
        // body() carries childId, date, guests and comment; "service" is added to it, and
        // enqueueRequest routes the answer to RequestActivity.
        global.apiClient.makePrestationReservation(body().put("service", chosen).jsonObject).enqueueRequest()
    }

    companion object {
        private const val CHOOSE_SERVICE = 4736
    }
}
