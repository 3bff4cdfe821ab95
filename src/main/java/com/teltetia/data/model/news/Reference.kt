package com.teltetia.data.model.news

/**
 * What a news item is about: the post, album, folder or poll itself.
 */
class Reference(
    var id: Int = 0,
    var title: String? = null,
    var content: String? = null,
    var created_at: String? = null,
    /** A postal card: whether the user has seen it. */
    var seen: Boolean? = null
)
