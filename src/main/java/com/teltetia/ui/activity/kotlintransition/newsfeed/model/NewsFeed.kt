package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/**
 * A page of the news feed.
 */
class NewsFeed {
    /**
     * Starts empty, so a page built without items has an empty list.
     */
    var newsList: ArrayList<NewsObject> = ArrayList()
}
