/*
 * Wraps three requests on the API client and runs each one synchronously with Retrofit's
 * execute(), so callers must stay off the main thread. getBrand and getActivatedFeatures pass
 * IOException on to the caller. getAppVersion catches any Throwable, logs it and returns null
 * instead.
 */
package com.teltetia.ui.activity.kotlintransition

import android.util.Log
import com.teltetia.data.model.AppUpdate
import com.teltetia.global.Global
import com.teltetia.service.Client.ApiClient
import com.teltetia.ui.activity.kotlintransition.model.Brand
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures
import retrofit2.Response
import java.io.IOException

class MainRepository {

    /**
     * Read once when the repository is built.
     */
    var apiClient: ApiClient = Global.getInstance().apiClient


    @Throws(IOException::class)
    fun getBrand(structureId: Int): Response<Brand> {
        return apiClient.getBrand(structureId).execute()
    }

    @Throws(IOException::class)
    fun getActivatedFeatures(structureId: Int): Response<ModulesAndFeatures> {
        return apiClient.getModules(structureId).execute()
    }

    /**
     * A null result means the call threw; a non-null Response can still be unsuccessful.
     */
    fun getAppVersion(app: String, plateforme: String): Response<AppUpdate>? {
        try {
            return apiClient.appUpdate(app, plateforme).execute()
        } catch (e: Throwable) {
            Log.e("ERROR", "error")
        }
        return null
    }


}
