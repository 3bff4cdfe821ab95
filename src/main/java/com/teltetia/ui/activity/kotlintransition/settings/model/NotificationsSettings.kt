/*
 * Holds on/off flags for news, message and event notifications.
 */
package com.teltetia.ui.activity.kotlintransition.settings.model

data class NotificationsSettings(
    val news : Boolean,
    val message : Boolean,
    val event : Boolean,
)
