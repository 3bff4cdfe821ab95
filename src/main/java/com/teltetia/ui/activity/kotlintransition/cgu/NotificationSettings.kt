package com.teltetia.ui.activity.kotlintransition.cgu

/**
 * The user's push notification choices, as me-with-meta sends them.
 */
class NotificationSettings(val news: Boolean, val message: Boolean, val event: Boolean)
