/*
 * Fetches, creates, edits and deletes calendar events through the shared API clients held by
 * Global, blocking on each call with execute(), so callers must stay off the main thread.
 * getEvents picks one of three endpoints from the current user's role and returns the events
 * together with their meta. The other methods map a response to an object, a Meta or a success
 * flag. Every method except getEvent catches any Throwable, logs it under TAG and returns null or
 * false, so callers cannot tell a network error from a rejected request.
 */
package com.teltetia.ui.activity.kotlintransition.events

import android.util.Log
import com.google.gson.JsonObject
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.events.model.CreateEventDto
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject
import com.teltetia.ui.activity.kotlintransition.events.model.EventsWithMeta
import com.teltetia.ui.activity.kotlintransition.events.model.Meta
import com.teltetia.ui.activity.kotlintransition.events.model.MetaScopeDTO

class EventRepository {
    private val TAG = "EventRepository"

    fun getEvents(scope: Int, currentMonth: Int, year: Int): EventsWithMeta? {
        val user = Global.instance.userManager.currentAccount.user
        try {
            if (user != null) {
                // Guardians and users with other roles send the numeric scope, while teachers send
                // the ids of all their sections instead, and the scope argument is ignored for
                // them.
                val response = if (user.profile == Role.GUARDIAN) {
                    Global.instance.apiClient.getEventsWithMetaParent(
                            scope, currentMonth, year).execute()
                } else if (user.profile == Role.TEACHER) {
                    val sections = ArrayList<String>()
                    for (section in user.sections) {
                        sections.add(section.id)
                    }
                    Global.instance.apiClient.getEventsWithMetaSection(
                            sections, currentMonth, year).execute()
                } else {
                    Global.instance.apiClient.getEventsWithMeta(
                            scope, currentMonth, year).execute()
                }
                // A successful response with an empty body is treated the same as a failure.
                if (response.isSuccessful && response.body() != null) {
                    return response.body()
                }
            }
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
        }
        // Reached when there is no signed-in user, when the request throws, or when the response
        // is unsuccessful or bodiless.
        return null
    }

    fun getEvent(id: String): EventObject? {
        val response = Global.instance.restClient.getEvent(id).execute()
        // Any non-2xx status yields null. This call is not wrapped in a try, so network exceptions
        // reach the caller.
        return if (response.isSuccessful) {
            response.body()
        } else
            null
    }

    fun deleteEvent(id: Int): Boolean {
        var success = false
        try {
            // The numeric id is sent as its decimal string.
            success = Global.instance.apiClient.deleteEvent(
                    id.toString()).execute().isSuccessful
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
        }

        return success
    }

    fun createEvent(eventDto: CreateEventDto): Boolean {
        var success = false
        try {
            success = Global.instance.apiClient.createEvent(eventDto).execute().isSuccessful
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
        }

        return success
    }

    fun editEvent(newEvent: CreateEventDto, id: Int?): Boolean {
        var success = false
        try {
            // The id is converted with toString() before it is sent, so a null id goes out as the
            // text "null".
            success = Global.instance.apiClient.updateEvent(
                    id.toString(), newEvent).execute().isSuccessful
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
        }

        return success

    }

    fun getEventMeta(metaScopeDTO: MetaScopeDTO): Meta? {
        try {
            val response = Global.instance.apiClient.getMeta(metaScopeDTO).execute()
            if (response.isSuccessful && response.body() != null) {
                return response.body()
            }
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
        }

        return null
    }

    fun deleteRecurrence(id: Int, startsAt: String): Boolean {
        var success = false
        try {
            val json = JsonObject()
            // Only the occurrence's start is sent, as excludeDate, so the event with this id is
            // kept and that single date is dropped from its recurrence.
            json.addProperty("excludeDate", startsAt)

            success = Global.instance.apiClient.deleteOccurance(id.toString(), json).execute().isSuccessful
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
        }

        return success
    }
}
