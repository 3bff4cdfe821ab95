package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/** A section (class) as news and events name it. */
class NewsSection(val id: Int = 0, val name: String? = null, val schoolId: Int = 0)
