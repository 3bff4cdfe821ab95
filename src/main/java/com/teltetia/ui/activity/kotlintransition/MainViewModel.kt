/*
 * Runs repository requests on the IO dispatcher inside viewModelScope and publishes the results
 * through LiveData fields. It uses postValue because that work runs off the main thread. Each
 * loader posts the body on success and null on an HTTP failure. Thrown exceptions are swallowed,
 * so observers get no update at all in that case. showMorningWord instead reads the current
 * account state synchronously on the calling thread.
 */
package com.teltetia.ui.activity.kotlintransition

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.data.model.AppUpdate
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.model.Brand
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures
import com.teltetia.ui.activity.kotlintransition.modules.FeatureInfos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class MainViewModel : ViewModel() {

    private var mainRepository: MainRepository = MainRepository()
    /**
     * Passed as the structure id to getBrand and getActivatedFeatures, so set it before calling
     * them; otherwise 0 is sent.
     */
    var scopeId = 0
    val brandResult = MutableLiveData<Brand>()
    val activatedFeaturesResult = MutableLiveData<ModulesAndFeatures>()
    val version = MutableLiveData<AppUpdate>()

    fun getBrand() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val brandDto: Response<Brand> = mainRepository.getBrand(scopeId)
                if (brandDto.isSuccessful)
                    // Retrofit's body() can itself be null for a successful response with no
                    // content, so observers must handle null on both paths.
                    brandResult.postValue(brandDto.body())
                else
                    brandResult.postValue(null)
            } catch (e: Throwable) {
            }
        }
    }


    fun getActivatedFeatures() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val featuresDto: Response<ModulesAndFeatures> = mainRepository.getActivatedFeatures(scopeId)
                if (featuresDto.isSuccessful)
                    activatedFeaturesResult.postValue(featuresDto.body())
                else
                    activatedFeaturesResult.postValue(null)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Returns true only when the user is a guardian, the daily feature is enabled and checkIn is
     * true, and at least one of the two guardian flags is true. Any null along that chain gives
     * false.
     */
    fun showMorningWord(): Boolean {
        if (Global.getInstance().userManager.currentAccount.modules == null) {
            return false
        }

        val dailyFeature: FeatureInfos? = Global.getInstance().userManager.currentAccount.modules.featuresList?.daily

        return if (Global.getInstance().userManager.currentAccount.user == null ||
                Global.getInstance().userManager.currentAccount.user.profile !== Role.GUARDIAN ||
                dailyFeature == null ||
                !dailyFeature.enabled ||
                dailyFeature.params == null ||
                dailyFeature.params.checkIn == null ||
                !dailyFeature.params.checkIn ||
                !(dailyFeature.params.checkInOpenToGuardians != null && dailyFeature.params.checkInOpenToGuardians == true
                        || dailyFeature.params.checkInHoursOpenToGuardians != null && dailyFeature.params.checkInHoursOpenToGuardians)) {
            false
        } else true
    }

    fun getAppVersion(app: String, plateforme: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val versionResponse: Response<AppUpdate>? = mainRepository.getAppVersion(app, plateforme)
                // The repository returns null when the request threw, and that case is posted as
                // null like an HTTP failure.
                if (versionResponse != null) {
                    if (versionResponse.isSuccessful)
                        version.postValue(versionResponse.body())
                    else
                        version.postValue(null)
                } else {
                    version.postValue(null)
                }
            } catch (e: Throwable) {
            }
        }
    }
}
