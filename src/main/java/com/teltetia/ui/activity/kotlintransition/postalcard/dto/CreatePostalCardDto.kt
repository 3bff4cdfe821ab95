package com.teltetia.ui.activity.kotlintransition.postalcard.dto

/**
 * A postal card to send.
 */
class CreatePostalCardDto
