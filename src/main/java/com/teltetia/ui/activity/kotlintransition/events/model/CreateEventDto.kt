package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * An event to create or update; the dates in the server's form (2024-05-03T09:00:00.000Z).
 */
data class CreateEventDto(
    val title: String,
    val startsAt: String,
    val endsAt: String,
    val all_day: Boolean,
    val sharings: SharingEvent
)
