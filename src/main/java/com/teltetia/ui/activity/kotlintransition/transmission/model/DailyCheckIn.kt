package com.teltetia.ui.activity.kotlintransition.transmission.model

/**
 * A child's check-in of the day.
 */
class DailyCheckIn
