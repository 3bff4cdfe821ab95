package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/** A section named by a feed or an event. */
data class NewsSection(val id: Int = 0, val name: String? = null)
