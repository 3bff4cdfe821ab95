package com.teltetia.ui.activity.kotlintransition.relative

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.data.model.schedule.Request
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.database.TeltetiaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The two lists of the family space, a page at a time: the postal cards of a child (or of the
 * school), and the slot requests made at a school. A failed page is posted as null.
 */
class RelativeFragmentViewModel : ViewModel() {
    val demands = MutableLiveData<Request?>()
    val postalCards = MutableLiveData<NewsFeed?>()

    fun loadPostalCards(scopeId: Int, page: Int) {
        // The work runs on IO, and postValue hands the result to main-thread observers.
        viewModelScope.launch(Dispatchers.IO) {
            val dao = TeltetiaDatabase.getInstance(Global.getInstance()).OfflinePublicationDAO()
            postalCards.postValue(NewsFeedRepository(dao).getPostalCards(scopeId, page))
        }
    }

    fun loadDemands(schoolId: Int, page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Any throw posts null; a non-success response also posts null, since Retrofit gives
            // it no body.
            demands.postValue(try {
                Global.getInstance().apiClient.getRequests(schoolId, mapOf("page" to page.toString())).execute().body()
            } catch (t: Throwable) {
                null
            })
        }
    }
}
