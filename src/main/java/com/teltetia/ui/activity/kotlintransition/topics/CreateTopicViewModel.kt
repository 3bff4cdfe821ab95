/*
 * Holds state for editing a topic's channel and building the list of people it is shared with.
 * updateChannel sends the edit through TopicsRepository on the IO dispatcher and reports the
 * result through updateSucceed. createSharingObjectList resolves each requested id against two
 * static tables held by TopicAdapter, then posts one SharingViewObjectPlus per resolvable id to
 * msharings. Both methods post through LiveData, so they can run off the main thread.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateTopicViewModel : ViewModel() {

    var topicsRepository = TopicsRepository()
    /**
     * Receives the repository's result for each updateChannel call that completes without
     * throwing.
     */
    var updateSucceed = MutableLiveData<Boolean>()
    /**
     * Receives the sharing list built by createSharingObjectList; each call replaces the previous
     * value.
     */
    var msharings: MutableLiveData<List<SharingViewObjectPlus>> = MutableLiveData<List<SharingViewObjectPlus>>()

    fun updateChannel(channelID: Int, users : ArrayList<Int> ,title: String,allowAttendeeInvite:Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Any throwable is caught below and nothing is posted, so observers of
                // updateSucceed get no value when the update fails.
                updateSucceed.postValue(topicsRepository.updateChannel(channelID, users,title,allowAttendeeInvite))
            } catch (e: Throwable) {

            }
        }
    }

    /**
     * Output keeps the order of usersid, and a repeated id gives a repeated entry. Ids found in
     * neither table are dropped.
     */
    fun createSharingObjectList(usersid: List<Int>) {
        var users: MutableList<SharingViewObjectPlus> = ArrayList()
        // Indexes the chat users by id so each lookup is direct. If two users share an id, the
        // later one wins.
        val map = mutableMapOf<Int, ChatUser>()
        for (user in TopicAdapter.userscope.chatUser.users) {
            map[user.id] = user
        }
        for (id in usersid) {
            // A ChannelUser from the topic table is only a fallback, used when the id is not among
            // the chat users.
            var fromTopicUser : ChannelUser? = TopicAdapter.users[id]
            var from = map[id]
            if (from != null) {
                // Guardians are listed with an unknown role and skip the profile checks
                if (from.type == Role.GUARDIAN) {
                    users.add(
                        SharingViewObjectPlus(
                            "${from.firstname} ${from.lastname}".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() },
                            0,
                            from.id!!,
                            "",
                            false,
                            from.position_cd,
                            Role.UNKNOWN,
                            from.getJob_title(),
                            from.media_attachment_avatar_id,
                            0,
                            from.family
                        )
                    )
                    continue
                }
                // The three single-value checks and the final else cover disjoint profile_cd
                // values, so each non-guardian adds exactly one entry. 0 maps to TEACHER, 2 to
                // DIRECTOR, 4 to COORDINATOR, and anything else to SPONSOR. Unlike the guardian
                // branch, these pass 0 instead of position_cd.
                when (from.account.profile_cd) {
                    0 ->
                        users.add(
                            SharingViewObjectPlus(
                                "${from.firstname} ${from.lastname}".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() },
                                0,
                                from.id!!,
                                "",
                                false,
                                0,
                                Role.TEACHER,
                                from.getJob_title(),
                                from.media_attachment_avatar_id,
                                0,
                                from.family
                            )
                        )
                }
                when (from.account.profile_cd) {
                    2 ->
                        users.add(
                            SharingViewObjectPlus(
                                "${from.firstname} ${from.lastname}".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() },
                                0,
                                from.id!!,
                                "",
                                false,
                                0,
                                Role.DIRECTOR,
                                from.getJob_title(),
                                from.media_attachment_avatar_id,
                                0,
                                from.family
                            )
                        )
                }
                when (from.account.profile_cd) {
                    4 ->
                        users.add(
                            SharingViewObjectPlus(
                                "${from.firstname} ${from.lastname}".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() },
                                0,
                                from.id!!,
                                "",
                                false,
                                0,
                                Role.COORDINATOR,
                                from.getJob_title(),
                                from.media_attachment_avatar_id,
                                0,
                                from.family
                            )
                        )
                }
                // An empty branch for 0, 2 and 4 keeps those users, already added above, out of
                // the SPONSOR fallback.
                when (from.account.profile_cd) {
                    0,2,4 -> {

                    }
                    else ->
                        users.add(
                            SharingViewObjectPlus(
                                "${from.firstname} ${from.lastname}".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() },
                                0,
                                from.id!!,
                                "",
                                false,
                                0,
                                Role.SPONSOR,
                                from.getJob_title(),
                                from.media_attachment_avatar_id,
                                0,
                                from.family
                            )
                        )
                }
            } else {
                // Topic-only users use the shorter constructor, so they carry no role, job title,
                // avatar or family.
                if (fromTopicUser != null) {
                    users.add(
                        SharingViewObjectPlus(
                            "${fromTopicUser.firstname} ${fromTopicUser.lastname}".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() },
                            0,
                            fromTopicUser.id,
                            "",
                            false
                        )
                    )
                }
            }
        }

        // postValue is used so the list can be published from any thread.
        msharings.postValue(users)

    }
}
