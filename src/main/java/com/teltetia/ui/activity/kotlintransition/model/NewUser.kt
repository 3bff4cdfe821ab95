package com.teltetia.ui.activity.kotlintransition.model

import com.google.gson.annotations.SerializedName
import com.teltetia.ui.activity.kotlintransition.cgu.GlobalScope
import com.teltetia.ui.activity.kotlintransition.cgu.NotificationSettings
import com.teltetia.ui.activity.kotlintransition.cgu.Scope
import com.teltetia.ui.activity.kotlintransition.cgu.UserPermission

/**
 * The current user
 */
class NewUser(

    @SerializedName("id")
    val id: Int,

    @SerializedName("accountId")
    val accountId: Int,

    @SerializedName("avatar")
    val avatar: String,

    @SerializedName("mediaAttachmentAvatarId")
    val mediaAttachmentAvatarId: Int,

    @SerializedName("firstname")
    val firstname: String,

    @SerializedName("jobTitle")
    var jobTitle: String?,

    @SerializedName("lastname")
    val lastname: String,

    @SerializedName("email")
    val email: String,

    @SerializedName("phoneNumber")
    val phoneNumber: String,

    @SerializedName("gender")
    val gender: Int,

    @SerializedName("language")
    val language: Int,

    @SerializedName("sectionId")
    val sectionId: String,

    @SerializedName("messagingEnabled")
    val messagingEnabled: Boolean,

    @SerializedName("termsAccepted")
    val termsAccepted: Boolean,

    @SerializedName("userPermission")
    val userPermission: UserPermission,

    @SerializedName("globalScope")
    val globalScope: GlobalScope,

    @SerializedName("completeScope")
    val completeScope: Scope,

    @SerializedName("notificationSettings")
    val notificationSettings: NotificationSettings

)
