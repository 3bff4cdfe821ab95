package com.teltetia.data.model.schedule

/**
 * A booked slot.
 */
class Reservation(var id: Int = 0, var date: String? = null, var hour: String? = null, var status: String? = null)
