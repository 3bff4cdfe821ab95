package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/** A school named by a feed or an event. */
data class NewsSchool(val id: Int = 0, val name: String? = null)
