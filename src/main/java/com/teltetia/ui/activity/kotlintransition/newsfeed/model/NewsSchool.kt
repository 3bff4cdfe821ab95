package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/** A school as news and events name it. */
class NewsSchool(val id: Int = 0, val name: String? = null)
