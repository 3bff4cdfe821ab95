/*
 * Data class for a gallery with optional sharings, a nullable list of integer attachments, and
 * defaulted title and id.
 */
package com.teltetia.ui.activity.kotlintransition.dto

data class GalleryDto(var sharings: PostSharings?, var mediaAttachments: List<Int>?, var title: String = "", var galleryId: Int = 0)
