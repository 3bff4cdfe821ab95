package com.teltetia.ui.activity.kotlintransition.topics.model

/**
 * A message of a topic.
 */
class ChatMessage
