/*
 * Fetches and saves profile settings through SettingsRepository on the IO dispatcher and publishes
 * each outcome in one of two LiveData fields. Each call posts either the response body or null.
 * Null stands for an unsuccessful response, a missing body or any thrown exception, so observers
 * need only a single null check.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.ui.activity.kotlintransition.settings.model.ProfileSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangeMailNotificationsSettingsViewModel(private val repository: SettingsRepository = SettingsRepository()) :
    ViewModel() {
    val profileSettings = MutableLiveData<ProfileSettings>()
    val profileSettingsChanged = MutableLiveData<ProfileSettings>()

    fun changeMailNotificationsSettings(birthday: Int, weekly: Int) {
        // execute() blocks, so it runs on Dispatchers.IO. postValue hands the result to the main
        // thread, and if two results are posted before that thread runs, only the last is
        // delivered.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = repository.changeMailNotificationsSettings(birthday, weekly).execute()
                if (response.isSuccessful && response.body() != null)
                    profileSettingsChanged.postValue(response.body())
                else
                    profileSettingsChanged.postValue(null)
            } catch (e: Exception) {
                profileSettingsChanged.postValue(null)
            }
        }
    }

    fun loadProfileSettings() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = repository.getProfileSettings().execute()
                if (response.isSuccessful && response.body() != null)
                    profileSettings.postValue(response.body())
                else
                    profileSettings.postValue(null)
            } catch (e: Exception) {
                profileSettings.postValue(null)
            }
        }
    }
}
