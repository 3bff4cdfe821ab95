package com.teltetia.ui.activity.kotlintransition.conciergerie

import android.os.Bundle
import com.teltetia.R

/** Orders a meal with the child (resident) for a day and a number of guests: POST meal. */
class MealActivity : RequestActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.meal_title)
        show(R.id.requestPeople)
    }

    /**
     * The common body is sent as is: child, day, guests and comment.
     */
    override fun send() = global.apiClient.makeMealReservation(body().jsonObject).enqueueRequest()
}
