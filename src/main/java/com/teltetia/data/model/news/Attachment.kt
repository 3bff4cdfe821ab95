package com.teltetia.data.model.news

/**
 * A file of a news item. With `attached` its address is prefix_url + attached; without, the
 * server gives it for the key prefix_url + filename (media-attachment?key=).
 */
class Attachment(
    var id: Int = 0,
    var prefix_url: String? = null,
    var attached: String? = null,
    var filename: String? = null
)
