package com.teltetia.ui.activity.kotlintransition.cgu

import com.teltetia.ui.activity.kotlintransition.contacts.model.Jsonb

/**
 * The user's role and chat and moderation rights.
 */
class UserPermission(
    val role: Role,
    val chatUserOptions: ChatUserOptions?,
    val moderated: Boolean,
    val isModerator: Boolean
) {
    /**
     * The chat options arrive wrapped in the server's jsonb field.
     */
    class ChatUserOptions(val jsonb: Jsonb)
}
