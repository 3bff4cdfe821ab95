/*
 * Holds an account's language, terms acceptance time and notification preferences as read by Gson,
 * each field bound to the snake_case JSON key named in its annotation.
 */
package com.teltetia.ui.activity.kotlintransition.settings.model

import com.google.gson.annotations.SerializedName

data class Account(
    @SerializedName("language_cd") val languageCD : Long,
    @SerializedName("terms_accepted_at") val termsAcceptedAt : String,
    @SerializedName("notifications_status_cd") val notificationsStatusCD : Int,
    @SerializedName("private_message_notifications_cd") val privateMessageNotificationsCD : Long,
    @SerializedName("birthday_notifications_cd") val birthdayNotificationsCD : Int,
    @SerializedName("allow_control_by_administrator") val allowControlByAdministrator : Boolean,
)
