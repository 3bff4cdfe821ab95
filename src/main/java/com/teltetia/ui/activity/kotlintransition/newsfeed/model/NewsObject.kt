package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/**
 * One publication of the news feed.
 */
class NewsObject
