/*
 * Deletes the user's account on an IO coroutine and reports the outcome through accountDeleted:
 * true only when the repository response is successful, false on an unsuccessful response or any
 * thrown exception. For a guardian profile, the local database is cleared after a successful
 * deletion and before the result is posted.
 */
package com.teltetia.ui.activity.kotlintransition.settings

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.database.TeltetiaDatabase
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val repository: SettingsRepository = SettingsRepository()
) : ViewModel() {

    val accountDeleted = MutableLiveData<Boolean>()

    fun deleteAccount(baseContext: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = repository.deleteAccount()
                if (response.isSuccessful) {
                    if (Global.getInstance().userManager.currentAccount.user.profile == Role.GUARDIAN) {
                        val database = TeltetiaDatabase.getInstance(baseContext)
                        //vide la data base
                        database.clearAllTables()
                    }
                }
                // postValue is needed here because this runs on an IO thread, and setValue may
                // only be called from the main thread.
                accountDeleted.postValue(response.isSuccessful)
            } catch (e: Exception) {
                accountDeleted.postValue(false)
            }
        }
    }
}
