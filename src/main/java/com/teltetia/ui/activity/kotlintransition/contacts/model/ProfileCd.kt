/*
 * Maps each profile kind to an integer code; SPONSOR alone carries null instead of a number.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.model

enum class ProfileCd(val value: Int?) {
    TEACHER(0),
    PARENT(1),
    DIRECTOR(2),
    COORDINATOR(4),
    SPONSOR(null)
}
