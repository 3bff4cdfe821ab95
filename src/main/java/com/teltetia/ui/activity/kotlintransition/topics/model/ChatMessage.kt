package com.teltetia.ui.activity.kotlintransition.topics.model

/**
 * A message of a topic: its text or voice attachment (mediaKey), its reactions, and whether
 * another participant has seen it.
 */
data class ChatMessage(
    val id: Int,
    val channelId: Int,
    val userId: Int,
    val text: String? = null,
    val createdAt: String? = null,
    val edited: Boolean = false,
    val mediaAttachmentId: Int? = null,
    val mediaKey: String? = null,
    val reactions: List<Reaction>? = null,
    var seen: Boolean = false,
) {
    /**
     * One user's reaction. MessageAdapter counts these by type.
     */
    data class Reaction(val userId: Int, val type: String)
}
