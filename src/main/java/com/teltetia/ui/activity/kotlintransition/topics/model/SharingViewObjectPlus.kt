package com.teltetia.ui.activity.kotlintransition.topics.model

import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.ui.activity.kotlintransition.cgu.Role

/**
 * A row of the participants list: type 0 user, 1 section, 2 school, 3 all, 4 header, 5 group.
 * selectable: the row can be picked (else it shows a delete button).
 */
data class SharingViewObjectPlus(
    val name: String,
    val type: Int,
    val id: Int,
    val avatar: String,
    val selectable: Boolean,
    val position_cd: Int = 0,
    val role: Role = Role.UNKNOWN,
    val jobTitle: String = "",
    val mediaAttachmentAvatarId: Int? = null,
    val parentId: Int = 0,
    val family: ChatUser.Family? = null,
)
