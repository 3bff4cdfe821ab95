package com.teltetia.data.model.news

import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser

/**
 * A section with the children (and their guardians) it can share with.
 */
class SectionSharings(val id: Int = 0, val name: String? = null, val children: List<NewsUser> = emptyList())
