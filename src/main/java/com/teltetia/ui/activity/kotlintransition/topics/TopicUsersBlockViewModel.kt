package com.teltetia.ui.activity.kotlintransition.topics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.data.model.chatUser.ChatUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The users the current user blocked, from the chat user scope (its users and the ids blocked);
 * unblocking one posts the list again. Null when the server could not be reached.
 */
class TopicUsersBlockViewModel : ViewModel() {
    private val repository = TopicsRepository()
    val usersBlocked = MutableLiveData<List<ChatUser>?>()
    private var users: List<ChatUser> = emptyList()

    fun loadBlockedUser() {
        viewModelScope.launch(Dispatchers.IO) {
            val scope = runCatching { repository.getTopicsScope() }.getOrNull()
            // Keeps the users for unblockUser to filter. A failure empties them and posts null.
            users = scope?.chatUser?.users.orEmpty()
            usersBlocked.postValue(scope?.let { blocked(it.chatUser.blockedUserIds.orEmpty()) })
        }
    }

    fun unblockUser(userId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val ids = runCatching { repository.unblockUser(userId) }.getOrNull()
            // The returned ids are matched against the users from the last load. Before any load,
            // this yields an empty list.
            usersBlocked.postValue(ids?.let { blocked(it) })
        }
    }

    private fun blocked(ids: List<Int>) = users.filter { it.id in ids }
}
