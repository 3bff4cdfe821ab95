package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * The events of a month, with the users, sections and schools they name.
 */
data class EventsWithMeta(val meta: Meta = Meta(), val events: List<EventObject> = emptyList())
