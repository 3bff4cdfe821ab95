/*
 * Wraps the REST and API clients taken from the Global singleton in blocking calls for login,
 * profile, brand, feature and password-reset requests. Each method builds its call and runs it
 * with execute() on the calling thread, so callers must stay off the main thread. Results come
 * back as raw Retrofit Responses for the caller to check.
 */
package com.teltetia.ui.activity.kotlintransition.login

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.teltetia.global.Global
import com.teltetia.service.Client.ApiClient
import com.teltetia.service.Client.RestClient
import com.teltetia.ui.activity.kotlintransition.cgu.UserData
import com.teltetia.ui.activity.kotlintransition.model.Brand
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures

class LoginRepository {
    var restClient:RestClient
    var apiClient:ApiClient

    fun login(email:String, password:String): retrofit2.Response<LoginResponse> {
        val postJsonObject = JsonObject()
        postJsonObject.addProperty("email", email)
        postJsonObject.addProperty("password", password)
        return restClient.login(postJsonObject).execute()
    }


    fun meWithMeta(): retrofit2.Response<UserData> {
        return apiClient.getMeWithMeta().execute()
    }

    fun getBrand(structureId:Int): retrofit2.Response<Brand> {
        return apiClient.getBrand(structureId).execute()
    }

    fun getActivatedFeatures(structureId:Int): retrofit2.Response<ModulesAndFeatures> {
        return apiClient.getModules(structureId).execute()
    }


    /**
     * Unlike the other methods, any exception from execute, such as an IOException, is caught here
     * and null is returned, so null means a transport failure and a Response means the server
     * answered.
     */
    fun resetPassword(json: JsonElement): retrofit2.Response<JsonElement?>? {
        var resetPasswordCall : retrofit2.Response<JsonElement?>? = null
        try{ resetPasswordCall  = restClient.resetPassword(json).execute() } catch (e: Exception){}
        return resetPasswordCall
    }

    init {
        restClient = Global.getInstance().restClient
        apiClient = Global.getInstance().getApiClient()
    }
}
