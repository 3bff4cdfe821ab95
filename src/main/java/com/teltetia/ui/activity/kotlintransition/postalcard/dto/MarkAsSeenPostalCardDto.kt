package com.teltetia.ui.activity.kotlintransition.postalcard.dto

/**
 * Postal cards to mark as seen.
 */
class MarkAsSeenPostalCardDto
