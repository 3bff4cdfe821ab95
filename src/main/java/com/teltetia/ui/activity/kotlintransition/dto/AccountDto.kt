package com.teltetia.ui.activity.kotlintransition.dto

/**
 * The account fields to change.
 */
class AccountDto {
    /**
     * The media attachment to make the profile picture; null until set.
     */
    var profilePictureMediaAttachmentId: Int? = null
}
