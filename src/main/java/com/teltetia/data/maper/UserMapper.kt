/*
 * Converts a UserData payload into the UI User. Identity and contact fields are copied directly.
 * Role, moderation and chat flags come from the user's permission, and the section list is built
 * through SectionMapper. While mapping sections, it indexes the payload's sections by id so each
 * child can be given a school id and section name. A child takes these from its own section or,
 * when detached, from the first section of the user's global scope. Counters and several flags are
 * set to fixed defaults.
 */
package com.teltetia.data.maper

import android.util.Log
import com.teltetia.data.model.User
import com.teltetia.ui.activity.kotlintransition.cgu.UserData

object UserMapper {

    /**
     *
     * Map info from me_with_meta to UI User
     */
    fun newUserToUiUser(userData: UserData): User {

        // The user and its userPermission are asserted non-null throughout, so a payload missing
        // either throws NullPointerException.
        val user = userData.user!!
        val result = User()
        result.id = user.id.toString()
        result.jobTitle = user.jobTitle
        result.name = user.firstname + " " + user.lastname
        result.firstname  = user.firstname
        result.lastname = user.lastname
        result.mediaAttachmentAvatarId = user.mediaAttachmentAvatarId
        result.position = user.userPermission!!.role.name
        result.phoneNumber1 = user.phoneNumber
        result.profile = user.userPermission!!.role
        result.completeScope = user.completeScope
        // Lists start empty, so the result holds empty lists rather than nulls when the payload
        // has no children, schools or sections.
        result.children = ArrayList()
        result.schools = ArrayList()
        result.sections = ArrayList()
        if (userData.children.isNotEmpty()) {
            // The list is new, but the Child objects are the payload's own, so the school and
            // section updates below also change the payload's children.
            val children = ArrayList<com.teltetia.data.model.Child>()
            children.addAll(userData.children)
            result.children = children
        }

        if (userData.schools.isNotEmpty()) {
            result.schools = userData.schools
        }

        // Values are the payload's sections rather than the mapped UI sections, because schoolId
        // and name are read from them below.
        val sectionsMaps: HashMap<Int, com.teltetia.data.model.news.Section> = HashMap()
        if (userData.sections.isNotEmpty()) {
            val sections = ArrayList<com.teltetia.data.model.Section>()
            sections.addAll(userData.sections.map {
                val section = SectionMapper.newSectionToUISection(it)
                sectionsMaps.put(it.id, it)
                return@map section
            })
            result.sections = sections

            if (result.children != null) {
                for(child in result.children){
                    // A child without a section takes the section of the user's global scope
                    if(child.childSectionId == 0){
                        // A detached child uses the first section of the user's global scope; with
                        // an empty scope or a section not among the user's, it keeps its own values.
                        child.schoolId = sectionsMaps[user.globalScope.sectionIds.firstOrNull()]?.schoolId ?: child.schoolId
                        child.sectionName = sectionsMaps[user.globalScope.sectionIds.firstOrNull()]?.name ?: child.sectionName
                    }
                    else{
                        // A child whose section id is missing from the payload's sections throws
                        // here.
                        child.schoolId = sectionsMaps[child.childSectionId]!!.schoolId
                        child.sectionName = sectionsMaps[child.childSectionId]!!.name
                    }
                }
            }
        }
        result.currentChildPos = 0

        // With no schools, index 0 throws; the error is caught and logged, and schoolId keeps the
        // User default.
        try{
            result.schoolId = userData.schools[0]!!.id
        } catch (tr: Throwable){
            Log.e(this.javaClass.name, tr.stackTraceToString())
        }

        // Chat is off when there are no chat options; when options exist, chatEnabled must be
        // non-null.
        result.messagingEnabled = if(user.userPermission!!.chatUserOptions != null) user.userPermission!!.chatUserOptions!!.jsonb.chatEnabled!! else false

        result.moderationEnabled = user.userPermission!!.moderated
        result.masterOfModeration   = user.userPermission!!.isModerator

        result.type = ""
        result.notificationsEvents = 0
        result.notificationsMessages = 0
        result.notificationsAlbums = 0
        result.dailyLogEnabled = true
        result.has_ratings = true

        return result
    }

}
