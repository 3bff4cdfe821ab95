/*
 * Provides blocking API calls that run synchronously and must be invoked off the main thread. Each
 * call turns any thrown Throwable into null. Except for getMeWithData, which returns the raw
 * Response, the methods return only body(). That body is null for unsuccessful responses, so
 * callers cannot tell a network failure from an HTTP error.
 */
package com.teltetia.ui.activity.kotlintransition

import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.UserData
import com.teltetia.ui.activity.kotlintransition.dto.AccountDto
import com.teltetia.ui.activity.kotlintransition.model.Brand
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures
import com.teltetia.ui.activity.kotlintransition.settings.model.ProfileSettings
import retrofit2.Response

object UserRepository {


    /**
     * Null means the call threw; otherwise the caller must still check isSuccessful.
     */
    fun getMeWithData(): Response<UserData>? {
        try {
            return Global.getInstance().apiClient.getMeWithMeta().execute()
        } catch (e: Throwable) {
        }
        return null
    }


    fun getBrand(schoolId: Int): Brand? {
        try {
            return Global.getInstance().apiClient.getBrand(schoolId).execute().body()
        } catch (e: Throwable) {
        }
        return null
    }


    fun getModules(schoolId: Int): ModulesAndFeatures? {
        try {
            return Global.getInstance().apiClient.getModules(schoolId).execute().body()
        } catch (e: Throwable) {
        }
        return null
    }


    fun updateAccount(accountDto: AccountDto): ProfileSettings? {
        try {
            return Global.getInstance().apiClient.changeProfileSettings(accountDto).execute().body()
        } catch (e: Throwable) {
        }
        return null
    }


    /**
     * Reads child.code from the JSON body and returns null when "child" or "code" is absent. If
     * child is a JSON null or not an object, asJsonObject throws, and that is caught and also
     * yields null.
     */
    fun myChildCode(childId: Int): String? {
        try {
            val responseJson = Global.getInstance().apiClient.myChild(childId).execute().body()
            if (responseJson != null && responseJson.get("child") != null &&
                    responseJson.get("child").asJsonObject != null &&
                    responseJson.get("child").asJsonObject.get("code") != null)
                return responseJson.get("child").asJsonObject.get("code").asString
        } catch (e: Throwable) {
        }
        return null
    }


}
