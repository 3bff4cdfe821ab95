/*
 * Data class naming a publication to delete by id and ReferenceType, plus an integer position;
 * defaults are 0, POST and 0.
 */
package com.teltetia.ui.activity.kotlintransition.dto

import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType

data class OfflinePublicationToDeleteDto(var publicationId: Int = 0, var type: ReferenceType = ReferenceType.POST,
                                         var position: Int = 0)
