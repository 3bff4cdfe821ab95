/*
 * Holds a user's identity, contact and avatar details, together with the nested Account
 * preferences.
 */
package com.teltetia.ui.activity.kotlintransition.settings.model

data class ProfileSettings(
    val id : Int,
    val firstname: String,
    val lastname: String,
    val job_title: String,
    val email: String,
    val phone_number_1: String,
    val country: String,
    val avatar: String,
    val media_attachment_avatar_id : Int,
    val account : Account
)
