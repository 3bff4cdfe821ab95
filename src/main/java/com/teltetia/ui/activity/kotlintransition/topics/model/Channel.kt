package com.teltetia.ui.activity.kotlintransition.topics.model

/**
 * A topic (chat channel): its participants, its owner, its last message and how many messages
 * the user has not read yet.
 */
data class Channel(
    val id: Int,
    val title: String,
    val ownerId: Int,
    val users: List<ChannelUser> = emptyList(),
    val lastMessage: ChatMessage? = null,
    val unreadCount: Int = 0,
    val updatedAt: String? = null,
    val allowAttendeeInvite: Boolean = false,
)
