/*
 * Data class bundling folder content, optional sharings and one integer media attachment; folderId
 * and postId default to 0, title to empty.
 */
package com.teltetia.ui.activity.kotlintransition.dto

data class FolderDto(var content: String, var sharings: PostSharings?,
                     var mediaAttachment: Int, var folderId: Int = 0,
                     var postId: Int = 0, var title: String = "")
