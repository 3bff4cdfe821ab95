package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * A scope whose names to ask for.
 */
class MetaScopeDTO
