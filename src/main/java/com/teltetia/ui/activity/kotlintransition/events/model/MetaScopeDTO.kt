package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * A scope whose names to ask for.
 */
data class MetaScopeDTO(
    val sectionIds: List<Int>,
    val schoolIds: List<Int>,
    val guardianIds: List<Int>,
    val userIds: List<Int>
)
