/*
 * Holds a poll question, its answer options, optional sharings and target mode.
 */
package com.teltetia.ui.activity.kotlintransition.dto

data class SondageDto(
    var question: String,
    var options: List<String>,
    var sharings: PostSharings?,
    val targetMode: Int
)
