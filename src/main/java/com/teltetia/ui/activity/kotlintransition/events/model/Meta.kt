package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * The names of the sections and users of a scope.
 */
class Meta
