package com.teltetia.ui.activity.kotlintransition.transmission.model

/**
 * A check-in to record.
 */
class DailyInAndOutPutDto
