package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/** A deletion made offline, waiting to be sent: the JSON of its OfflinePublicationToDeleteDto. */
class PostDtoToDelete(val json: String, val id: Int = 0)
