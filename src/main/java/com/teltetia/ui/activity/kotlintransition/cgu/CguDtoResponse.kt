package com.teltetia.ui.activity.kotlintransition.cgu

/**
 * The terms and conditions to accept.
 */
class CguDtoResponse(val content: String?)
