package com.teltetia.ui.activity.kotlintransition.cgu

/**
 * The sections of the user's whole scope; a child with no section takes the first one.
 */
class GlobalScope(val sectionIds: List<Int>)
