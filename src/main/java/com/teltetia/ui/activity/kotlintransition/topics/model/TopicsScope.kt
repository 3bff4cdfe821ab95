package com.teltetia.ui.activity.kotlintransition.topics.model

import com.teltetia.data.model.chatUser.ChatUser

/**
 * The users the current user can chat with (chatUser.users, and the ones he blocked), and the
 * schools, sections and groups that gather them.
 */
data class TopicsScope(
    val chatUser: ChatUsers = ChatUsers(),
    val schools: List<Entity>? = null,
    val sections: List<Entity>? = null,
    val groups: List<Entity>? = null,
) {
    /**
     * blockedUserIds is nullable, unlike users, so an absent list reaches callers as null rather
     * than empty.
     */
    data class ChatUsers(val users: List<ChatUser> = emptyList(), val blockedUserIds: List<Int>? = null)

    /** A school (with its sections), a section, or a group (with its schools), and its users. */
    data class Entity(
        val id: Int,
        val name: String,
        val userIds: List<Int> = emptyList(),
        val sectionIds: List<Int>? = null,
        val schoolIds: List<Int>? = null,
    )
}
