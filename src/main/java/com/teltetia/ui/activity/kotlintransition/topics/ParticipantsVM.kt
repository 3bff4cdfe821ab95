/*
 * load fetches the scope off the main thread and posts either the built rows or null, which the
 * picker reports as an error. rowsOf flattens the scope into one list in a fixed order: schools,
 * sections, groups, team, then families, each preceded by a header row. As it goes, it fills the
 * companion maps keyed by entity id as a string. These maps live for the whole process and are
 * shared by every instance. A successful load also replaces TopicAdapter.userscope.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the chat user scope and makes the rows one picks participants from: schools, sections,
 * groups, the team and the families, each under its header; keeps who belongs to what for the
 * cascades of ParticipantsAdapter.
 */
class ParticipantsVM : ViewModel() {
    private val repository = TopicsRepository()
    /** The rows, or null when the scope could not be loaded. */
    val rows = MutableLiveData<List<SharingViewObjectPlus>?>()

    /**
     * Values are member user ids as strings, or the linked section or school ids. Entries are
     * overwritten per id on each load but never removed.
     */
    companion object {
        val sectionUsers = HashMap<String, List<String>>()
        val schoolsUser = HashMap<String, List<String>>()
        val groupesUser = HashMap<String, List<String>>()
        val schoolSessions = HashMap<String, List<Int>>()
        val groupeSchools = HashMap<String, List<Int>>()
    }

    fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception from the repository becomes null, so the observer gets a single
            // failure signal.
            val scope = runCatching { repository.getTopicsScope() }.getOrNull()
            if (scope != null) TopicAdapter.userscope = scope
            rows.postValue(scope?.let { rowsOf(it) })
        }
    }

    private fun rowsOf(scope: TopicsScope): List<SharingViewObjectPlus> {
        val context = Global.getInstance().context
        val rows = ArrayList<SharingViewObjectPlus>()
        fun section(title: Int, items: List<SharingViewObjectPlus>) {
            if (items.isEmpty()) return
            // Header rows use type 4 and the negated title resource id as their id, and a section
            // with no items gets no header.
            rows += SharingViewObjectPlus(context.getString(title), 4, -title, "", true)
            rows += items
        }
        fun entities(list: List<TopicsScope.Entity>?, type: Int, users: HashMap<String, List<String>>) = list.orEmpty().map {
            users[it.id.toString()] = it.userIds.map(Int::toString)
            SharingViewObjectPlus(it.name, type, it.id, "", true)
        }
        section(R.string.schools, entities(scope.schools, 2, schoolsUser))
        section(R.string.sections, entities(scope.sections, 1, sectionUsers))
        section(R.string.groups, entities(scope.groups, 5, groupesUser))
        scope.schools.orEmpty().forEach { schoolSessions[it.id.toString()] = it.sectionIds.orEmpty() }
        scope.groups.orEmpty().forEach { groupeSchools[it.id.toString()] = it.schoolIds.orEmpty() }
        // Person rows use type 0; partition puts guardians under families and everyone else under
        // the team, keeping the scope's order within each.
        val (families, team) = scope.chatUser.users.map {
            SharingViewObjectPlus("${it.firstname} ${it.lastname}", 0, it.id, "", true, it.position_cd, it.type,
                it.getJob_title(), it.media_attachment_avatar_id, 0, it.family)
        }.partition { it.role == Role.GUARDIAN }
        section(R.string.team, team)
        section(R.string.families, families)
        return rows
    }
}
