package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * An event to create or update.
 */
class CreateEventDto
