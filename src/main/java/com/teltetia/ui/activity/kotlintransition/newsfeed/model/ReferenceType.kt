package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import com.google.gson.annotations.SerializedName

/**
 * The kind of a news item, named as the feed's newsTypes name them.
 */
enum class ReferenceType {
    /**
     * These serialized names are the JSON values, so renaming a constant does not change parsing.
     */
    @SerializedName("post") POST,
    @SerializedName("gallery") GALLERY,
    @SerializedName("folder") FOLDER,
    @SerializedName("poll") POLL,
    @SerializedName("daily_log_items") DAILY_LOG
}
