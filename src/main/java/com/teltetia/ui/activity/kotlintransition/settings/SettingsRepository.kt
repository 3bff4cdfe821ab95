/*
 * Builds the settings API requests on the ApiClient taken from Global, with each request body
 * built as JSON through JsonBuilder. Every method except deleteAccount returns a Retrofit Call
 * that has not yet run, which the caller must execute or enqueue. deleteAccount runs its call
 * synchronously and returns the Response, so it blocks, can throw IOException and must run off the
 * main thread.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import com.teltetia.global.Global
import com.teltetia.service.Client.ApiClient
import com.teltetia.ui.activity.kotlintransition.settings.model.NotificationsSettings
import com.teltetia.ui.activity.kotlintransition.settings.model.ProfileSettings
import com.teltetia.util.JsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Response

class SettingsRepository {
    /**
     * The client is read from the Global singleton when the repository is created; it is a var, so
     * it can be reassigned later.
     */
    var apiClient: ApiClient = Global.getInstance().apiClient

    @Throws(IOException::class)
    fun deleteAccount(): Response<String?> = apiClient.deleteAccount().execute()

    /**
     * changeEmail, changeProfile and changeMailNotificationsSettings all use the same
     * changeProfileSettings endpoint, and each sends only the keys it puts.
     */
    fun changeEmail(email: String): Call<ProfileSettings> = apiClient.changeProfileSettings(
        JsonBuilder()
            .put("email", email)
            .toJson())

    fun changeProfile(firstname: String, lastname: String, jobTitle: String, phoneNumber: String): Call<ProfileSettings> = apiClient.changeProfileSettings(
        JsonBuilder()
            .put("firstname", firstname)
            .put("lastname", lastname)
            .put("jobTitle", jobTitle)
            .put("phoneNumber", phoneNumber)
            .toJson())

    fun changePassword(oldPassword: String, password: String): Call<Void> = apiClient.changePassword(
        JsonBuilder()
            .put("oldPassword", oldPassword)
            .put("password", password)
            .toJson())

    /**
     * The parameter names differ from the JSON keys: messages is sent as "message" and events as
     * "event".
     */
    fun changeNotificationsSettings(news: Boolean, messages: Boolean, events: Boolean): Call<NotificationsSettings> = apiClient.changeNotificationsSettings(
        JsonBuilder()
            .put("news", news)
            .put("message", messages)
            .put("event", events)
            .toJson())

    /**
     * The parameters arrive as birthday then weekly, while the keys are written weekly first; each
     * value still goes under its own key.
     */
    fun changeMailNotificationsSettings(birthday: Int, weekly: Int): Call<ProfileSettings> = apiClient.changeProfileSettings(
        JsonBuilder()
            .put("weeklyNotifications", weekly)
            .put("birthdayNotifications", birthday)
            .toJson())

    fun getProfileSettings(): Call<ProfileSettings> = apiClient.getProfileSettings()

    fun getNotificationsSettings(): Call<NotificationsSettings> = apiClient.getNotificationsSettings()
}
