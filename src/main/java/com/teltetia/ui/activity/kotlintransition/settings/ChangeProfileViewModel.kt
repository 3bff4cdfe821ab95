/*
 * Sends a profile update on a background IO coroutine and reports the result through
 * profileChanged. On success it posts the returned ProfileSettings body; it posts null when the
 * server answers with an error status or when the call throws.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.ui.activity.kotlintransition.settings.model.ProfileSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangeProfileViewModel(
    private val repository: SettingsRepository = SettingsRepository()
) : ViewModel() {
    val profileChanged = MutableLiveData<ProfileSettings?>()

    fun changeProfile(firstname: String, lastname: String, jobTitle: String, phoneNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // execute() is a blocking Retrofit call, so it runs on Dispatchers.IO, and
                // postValue hands each result to observers on the main thread.
                val response = repository.changeProfile(firstname, lastname, jobTitle, phoneNumber).execute()
                if (response.isSuccessful) {
                    profileChanged.postValue(response.body())
                } else {
                    profileChanged.postValue(null)
                }
            } catch (e: Exception) {
                profileChanged.postValue(null)
            }
        }
    }
}
