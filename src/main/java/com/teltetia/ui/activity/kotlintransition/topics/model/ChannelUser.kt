package com.teltetia.ui.activity.kotlintransition.topics.model

/** A participant of a topic. */
data class ChannelUser(val id: Int, val firstname: String, val lastname: String)
