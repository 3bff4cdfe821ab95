/*
 * Loads the children a poll was shared with, and counts votes, voting children and voting
 * guardians from the poll's options. getData posts the children to childList; the counting methods
 * take that list back as users. A user has voted when their id is in any option's userIds.
 */
package com.teltetia.ui.activity.kotlintransition.sondage.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.dto.PostSharings
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The children a poll was shared with (those of its sections, schools or list), each with its
 * guardians, and who of them voted.
 */
class SondageDetailViewModel(private val activity: Activity) : ViewModel() {
    private val childList = MutableLiveData<List<NewsUser>>()

    fun getChildListLiveData(): LiveData<List<NewsUser>> = childList

    /**
     * Counts votes, not voters: options with 3 and 1 user ids give 4, and a poll without options
     * gives 0.
     */
    fun getVotes(sondage: NewsObject) = sondage.poll?.options?.sumOf { it.userIds.size } ?: 0

    fun getVotedChildCount(sondage: NewsObject, users: List<NewsUser>) = users.count { voted(sondage, it) }

    fun getVotedGuardiansCount(sondage: NewsObject, users: List<NewsUser>) = guardians(users).count { voted(sondage, it) }

    fun getNumberOfGuardians(users: List<NewsUser>) = guardians(users).size

    /**
     * Guardians are deduplicated by id, so a guardian of two children is counted once.
     */
    private fun guardians(children: List<NewsUser>) = children.flatMap { it.guardians.orEmpty() }.distinctBy { it.id }

    private fun voted(sondage: NewsObject, user: NewsUser) = sondage.poll?.options?.any { user.id in it.userIds } == true

    fun getData(sharings: PostSharings) {
        viewModelScope.launch(Dispatchers.IO) {
            val api = Global.getInstance().apiClient
            // Section ids take precedence over school ids; with neither, the current school is
            // used.
            val call = if (!sharings.sectionIds.isNullOrEmpty()) api.getShareListForTeachers(sharings.sectionIds.map { it.toString() })
            else {
                val schools = sharings.schoolIds.orEmpty().ifEmpty { listOf(Global.getInstance().userManager.getCurrentSchoolId(activity)) }
                api.getShareListForDirection(schools.map { it.toString() })
            }
            // A failed call or a null body gives an empty list, so an empty child list is posted.
            val sections = try { call.execute().body() } catch (e: Exception) { null } ?: emptyList()
            // When sharings names children, only those are kept; children in several sections
            // appear once.
            childList.postValue(sections.flatMap { it.children }
                .filter { sharings.childIds.isNullOrEmpty() || it.id in sharings.childIds }.distinctBy { it.id })
        }
    }
}
