package com.teltetia.ui.activity.kotlintransition.topics.model

/**
 * The users the current user can chat with.
 */
class TopicsScope
