/*
 * Gives the UI the repository's postal-card operations for the card with this id. Each method
 * launches a coroutine in viewModelScope on Dispatchers.IO, so the blocking repository calls run
 * off the main thread and stop when the ViewModel is cleared. Results reach observers through
 * postValue, which is needed because they are set from a background thread. makeLike and markSeen
 * throw their results away. Any exception is swallowed, which leaves the LiveData unchanged.
 */
package com.teltetia.ui.activity.kotlintransition.postalcard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PostalCardViewModel(var id: String) : ViewModel() {

    private val postalCardRepository = PostalCardRepository()
    val postalCard: MutableLiveData<NewsFeed?> = MutableLiveData()
    val postalCardDeleted: MutableLiveData<Boolean> = MutableLiveData()
    val postalCardCreated: MutableLiveData<Boolean> = MutableLiveData()

    fun getPostalCard() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Posts null both when no card comes back and when the fetch fails.
                postalCard.postValue(postalCardRepository.getAPostalCard(id))
            } catch (e: Throwable) {
            }
        }
    }

    fun makeLike(postId: Int, reactionType: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The returned position, or -1, is thrown away, so a failed reaction goes
                // unnoticed.
                postalCardRepository.makeLike(postId,reactionType,0)
            } catch (e: Throwable) {
            }
        }
    }

    fun markSeen(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                postalCardRepository.markPostalCardAsRead(id)
            } catch (e: Throwable) {
            }
        }
    }

    fun deletePostalCard(postalCardid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Posts false when the server rejects the delete or the call throws.
                postalCardDeleted.postValue(postalCardRepository.deletePostalCard(postalCardid))
            } catch (e: Throwable) {
            }
        }
    }

    fun createPostalCard(
        currentMediaAttachmentId: Int,
        content: String,
        isPrivate: Boolean,
        selected: MutableSet<String>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The repository never returns null, so !! does not fire here.
                postalCardCreated.postValue(postalCardRepository.createPostalCard(currentMediaAttachmentId, content,isPrivate,selected)!!)
            } catch (e: Throwable) {
            }
        }
    }
}
