package com.teltetia.ui.activity.kotlintransition.newsfeed.model

/** A publication made offline, waiting to be sent: the JSON of its OfflinePublicationDto. */
class PostDtoToPublish(val json: String, val id: Int = 0)
