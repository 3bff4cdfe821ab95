package com.teltetia.ui.activity.kotlintransition.topics.model

/**
 * A topic (chat channel).
 */
class Channel
