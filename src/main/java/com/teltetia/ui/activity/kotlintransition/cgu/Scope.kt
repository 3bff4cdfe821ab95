package com.teltetia.ui.activity.kotlintransition.cgu

/**
 * What a user can see: the ids of the schools, sections and users of the scope.
 */
class Scope(val schoolIds: List<Int>?, val sectionIds: List<Int>?, val userIds: List<Int>?)
