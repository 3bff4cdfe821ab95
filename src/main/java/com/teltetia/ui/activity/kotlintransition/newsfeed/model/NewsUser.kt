package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/** A user named by a feed or an event. */
data class NewsUser(val id: Int = 0, val firstname: String? = null, val lastname: String? = null)
