package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/**
 * A user as news, polls and events name them; a child comes with its guardians.
 */
class NewsUser(
    val id: Int = 0,
    val firstname: String? = null,
    val lastname: String? = null,
    val mediaAttachmentAvatarId: Int? = null,
    val avatar: Avatar = Avatar(),
    val guardians: List<NewsUser>? = null
) {
    /**
     * The picture URL sits two levels down, avatar.avatar.url, and each level defaults to an empty
     * one.
     */
    class Avatar(val avatar: Url = Url())
    class Url(val url: String? = null)
}
