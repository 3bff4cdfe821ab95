package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * An event occurrence.
 */
class EventObject
