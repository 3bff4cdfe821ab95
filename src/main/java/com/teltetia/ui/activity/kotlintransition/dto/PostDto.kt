/*
 * Holds a post's text, optional sharing targets, attachment ids and post id.
 */
package com.teltetia.ui.activity.kotlintransition.dto

data class PostDto(
    var content: String,
    var sharings: PostSharings?,
    var mediaAttachments:List<Int>?,
    var postId: Int = 0
)
