package com.teltetia.ui.activity.kotlintransition.events.model

import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSchool
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSection
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser

/**
 * The names of the users, sections and schools of a scope.
 */
data class Meta(
    val users: List<NewsUser> = emptyList(),
    val sections: List<NewsSection> = emptyList(),
    val schools: List<NewsSchool> = emptyList()
)
