package com.teltetia.ui.activity.kotlintransition.conciergerie

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.util.JsonBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Base of the family space's request screens (meal, service, room): a day (tomorrow unless the
 * user picks another), a number of people and a comment, for the current child. [send] makes the
 * request; a request done closes the screen with RESULT_OK, for the family space's confirmation.
 */
abstract class RequestActivity : BaseActivity(), Callback<Any> {
    /**
     * The default day is tomorrow. Adding a day rolls over the month's end, so the last day of a
     * month becomes the first of the next.
     */
    protected val day: Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
    protected lateinit var dateButton: Button
    protected lateinit var sendButton: Button
    /**
     * This is read on every use, so a request carries the child that is current when it is sent.
     */
    protected val child get() = userManager.getCurrentChildInstance(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        dateButton = findViewById(R.id.requestDate)
        sendButton = findViewById(R.id.requestSend)
        showDay()
        dateButton.setOnClickListener {
            // The picker's month counts from 0, like Calendar.MONTH, so it is set as is.
            DatePickerDialog(this, { _, y, m, d -> day.set(y, m, d); showDay(); dayChanged() },
                day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]).apply {
                // Past days cannot be picked, but today still can.
                datePicker.minDate = System.currentTimeMillis()
            }.show()
        }
        sendButton.setOnClickListener {
            // The button is disabled so one click sends one request. Every path that sends nothing
            // enables it again.
            sendButton.isEnabled = false
            send()
        }
    }

    private fun showDay() {
        dateButton.text = SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(day.time)
    }

    protected fun show(vararg ids: Int) = ids.forEach { findViewById<View>(it).visibility = View.VISIBLE }

    /**
     * An empty or non-numeric entry counts as one person.
     */
    protected fun people() = findViewById<EditText>(R.id.requestPeople).text.toString().toIntOrNull() ?: 1

    /** The body every request carries: the child, the day (yyyy-MM-dd), the people and the comment. */
    protected fun body(): JsonBuilder = JsonBuilder().put("childId", child.id.toInt())
        .put("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)).put("guests", people())
        .put("comment", findViewById<EditText>(R.id.requestComment).text.toString())

    protected abstract fun send()

    protected open fun dayChanged() {}

    protected fun refused() {
        sendButton.isEnabled = true
        Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_LONG).show()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // A refusal enables the button again and shows a toast. Success closes the screen with
        // RESULT_OK.
        if (!response.isSuccessful) return refused()
        setResult(RESULT_OK)
        finish()
    }

    override fun onFailure(call: Call<Any>, t: Throwable) = refused()

    /**
     * The cast is unchecked; only the response status is read, never its body.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> Call<T>.enqueueRequest() = (this as Call<Any>).enqueue(this@RequestActivity)
}
