package com.teltetia.ui.activity.kotlintransition.transmission.model

/**
 * The check-in of a child on a day.
 */
class DailyCheckInHolder
