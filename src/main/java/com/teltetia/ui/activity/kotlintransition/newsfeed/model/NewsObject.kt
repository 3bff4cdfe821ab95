package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import com.teltetia.data.model.DailyLogNew
import com.teltetia.data.model.Sondage.Sondage
import com.teltetia.data.model.like.UserReaction
import com.teltetia.data.model.news.Attachment
import com.teltetia.data.model.news.Reference
import com.teltetia.ui.activity.kotlintransition.dto.PostSharings

/**
 * One publication of the news feed: a post, folder, album (gallery), poll or daily log, by its
 * author, with its files, its audience and the reactions to it.
 */
class NewsObject(
    var type: ReferenceType? = null,
    var reference: Reference? = null,
    var user: NewsUser? = null,
    var attachments: ArrayList<Attachment> = ArrayList(),
    var poll: Sondage? = null,
    var sharings: PostSharings? = null,
    var reactions: ArrayList<UserReaction> = ArrayList(),
    var dailyLog: DailyLogNew? = null
)
