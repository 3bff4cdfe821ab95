/*
 * Maps 1 to false and every other Int to true; toInt gives 1 for false and 0 for true.
 */
@file:JvmName("ProfileSettingsKt")

package com.teltetia.ui.activity.kotlintransition.settings.model

fun Int.toBoolean() : Boolean{
    return if (this == 1) false else true

}

fun Boolean.toInt() : Int {
    return if (this == false) 1 else 0

}
