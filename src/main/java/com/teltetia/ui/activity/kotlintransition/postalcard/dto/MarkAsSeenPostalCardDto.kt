package com.teltetia.ui.activity.kotlintransition.postalcard.dto

/**
 * Postal cards to mark as seen (or unseen).
 */
class MarkAsSeenPostalCardDto {
    val postalCardIds: MutableList<Int> = ArrayList()
    /**
     * Defaults to seen; false marks the listed cards unseen.
     */
    var asSeen: Boolean = true
}
