package com.teltetia.data.model.schedule

/**
 * The free slots of a calendar.
 */
class Schedule
