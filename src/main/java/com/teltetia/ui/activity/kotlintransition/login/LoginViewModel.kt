/*
 * Runs login, account, brand and feature requests through LoginRepository on an IO coroutine tied
 * to the ViewModel's lifetime, and hands each answer to observers through its own LiveData. Only
 * IOException is caught and turned into a null response; login then posts -1, and the other three
 * post null, as they also do for any unsuccessful response. getBrand and getActivatedFeatures read
 * scopeId when their coroutine runs, so it must be set before they are called; it starts at 0.
 */
package com.teltetia.ui.activity.kotlintransition.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.ui.activity.kotlintransition.cgu.UserData
import com.teltetia.ui.activity.kotlintransition.model.Brand
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

class LoginViewModel : ViewModel() {
    /**
     * Mutable, so each request uses whatever repository is assigned when its coroutine runs.
     */
    var loginRepository: LoginRepository = LoginRepository()
    val loginResult = MutableLiveData<Int>()
    val accountResult = MutableLiveData<UserData>()
    val brandResult = MutableLiveData<Brand>()
    val modulesResult = MutableLiveData<ModulesAndFeatures>()
    var scopeId: Int = 0

    fun login(email: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {

            // Every space is removed, not only leading and trailing ones, so " ab c " is sent as
            // "abc"; the password loses its inner spaces too.
            val emailWithoutSpaces = email.replace(" ", "")
            val passwordWithoutSpaces = password.replace(" ", "")
            val loginResponse = try { loginRepository.login(emailWithoutSpaces, passwordWithoutSpaces) } catch (e: IOException) { null }

            // Both answers yield the HTTP status code, and no answer (no network) -1, so observers
            // tell success from failure by the number alone, e.g. 200 versus 401.
            var statusCode = if (loginResponse == null) {
                -1
            } else if (loginResponse.isSuccessful) {
                loginResponse.code()
            } else {
                loginResponse.raw().code()
            }
            // postValue is needed because this runs off the main thread, where setValue would
            // throw.
            loginResult.postValue(statusCode)
        }
    }

    fun meWithMeta() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = try { loginRepository.meWithMeta() } catch (e: IOException) { null }
            if (response != null && response.isSuccessful) {
                // body() may still be null on a successful answer, so observers can receive null
                // here as well as on failure.
                accountResult.postValue(response.body())
            } else {
                accountResult.postValue(null)

            }
        }
    }


    fun getBrand() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = try { loginRepository.getBrand(scopeId) } catch (e: IOException) { null }
            if (response != null && response.isSuccessful) {
                brandResult.postValue(response.body())
            } else {
                brandResult.postValue(null)

            }
        }
    }

    fun getActivatedFeatures() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = try { loginRepository.getActivatedFeatures(scopeId) } catch (e: IOException) { null }
            if (response != null && response.isSuccessful) {
                modulesResult.postValue(response.body())
            } else {
                modulesResult.postValue(null)

            }
        }
    }
}
