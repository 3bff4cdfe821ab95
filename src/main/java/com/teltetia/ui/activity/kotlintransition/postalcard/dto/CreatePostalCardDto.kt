package com.teltetia.ui.activity.kotlintransition.postalcard.dto

/**
 * A postal card to send: its text, its photo or video (a media attachment id), whether it stays in
 * the family (privacy) and who it goes to.
 */
class CreatePostalCardDto {
    var content: String = ""
    /**
     * Stays 0 until set to the id of an uploaded attachment.
     */
    var mediaAttachment: Int = 0
    var privacy: Boolean = false
    val sharings: Sharings = Sharings()

    class Sharings {
        val guardianIds: MutableList<Int> = ArrayList()
        val childIds: MutableList<Int> = ArrayList()
    }
}
