/*
 * Data class describing a publication kept for offline handling: text, title, options, sharings
 * and two parallel string attachment lists, tagged with a ReferenceType.
 */
package com.teltetia.ui.activity.kotlintransition.dto

import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType

/**
 * Only sharings lacks a default, so every constructor call must pass it; targetMode starts at -1,
 * type at POST, publicationId at 0.
 */
data class OfflinePublicationDto(var content: String = "", var title: String = "",
                                 var options: List<String> = emptyList(),
                                 var targetMode: Int = -1, var sharings: PostSharings?,
                                 var mediaAttachments: List<String> = emptyList(),
                                 var mediaAttachmentsId: List<String> = emptyList(),
                                 var type: ReferenceType = ReferenceType.POST,
                                 var publicationId: Int = 0)
