package com.teltetia.data.model.schedule

/**
 * A booked slot.
 */
class Reservation
