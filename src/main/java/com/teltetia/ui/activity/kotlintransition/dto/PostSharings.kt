/*
 * Holds optional child, section and school id lists a post is shared with.
 */
package com.teltetia.ui.activity.kotlintransition.dto

data class PostSharings (

    val childIds: List<Int>?,

    val sectionIds: List<Int>?,

    val schoolIds: List<Int>?

)
