package com.teltetia.ui.activity.kotlintransition.login

import retrofit2.Callback

/**
 * A Retrofit callback that screens extend with an anonymous object.
 */
abstract class RetrofitCallback<T> : Callback<T>
