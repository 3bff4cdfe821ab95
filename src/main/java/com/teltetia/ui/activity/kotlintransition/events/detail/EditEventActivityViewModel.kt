/*
 * Holds the state for creating or editing an event. createEvent and updateEvent send a
 * CreateEventDto through EventRepository on the IO dispatcher and post the Boolean result to
 * eventCreated. getEventMeta sorts an existing event's sharing entries by target type into integer
 * id lists and into sharingEvent's string id lists. It then asks the repository for metadata on
 * those ids and posts a comma-separated string of section, user and school names to
 * livesharingString. The id lists and sharingEvent are public state that each call with a
 * non-empty sharing list rebuilds.
 */
package com.teltetia.ui.activity.kotlintransition.events.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.teltetia.ui.activity.kotlintransition.events.EventRepository
import com.teltetia.ui.activity.kotlintransition.events.model.CreateEventDto
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject
import com.teltetia.ui.activity.kotlintransition.events.model.MetaScopeDTO
import com.teltetia.ui.activity.kotlintransition.events.model.SharingEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditEventActivityViewModel : ViewModel() {

    /**
     * A single repository instance serves every request this ViewModel makes.
     */
    val repository = EventRepository()

    /**
     * Shared by create and update, so an observer sees the same Boolean stream for both
     * operations.
     */
    val eventCreated = MutableLiveData<Boolean>()

    // target ids
    val sectionsSharings: MutableList<Int> = mutableListOf()
    val usersSharings: MutableList<Int> = mutableListOf()
    val schoolsSharings: MutableList<Int> = mutableListOf()

    val sharingEvent: SharingEvent = SharingEvent()
    /**
     * Receives the joined display names built by getEventMeta.
     */
    val livesharingString = MutableLiveData<String>()


    fun createEvent(eventDto: CreateEventDto) {

        // postValue is used because the result arrives on an IO thread, where setValue is not
        // allowed.
        viewModelScope.launch(Dispatchers.IO) {
            val res = repository.createEvent(eventDto)
            eventCreated.postValue(res)
        }
    }


    /**
     * The id is passed through unchanged, including null, so the repository decides how a missing
     * id is handled.
     */
    fun updateEvent(newEvent: CreateEventDto, id: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = repository.editEvent(newEvent, id)
            eventCreated.postValue(res)
        }
    }

    /**
     * When the event or its sharing list is null or empty, nothing is cleared or posted, so the
     * previous lists and string remain.
     */
    fun getEventMeta(eventToEdit: EventObject?) {

        if (eventToEdit?.event != null) {
            val shareList = eventToEdit.event!!.sharingList
            if (!shareList.isNullOrEmpty()) {

                // Emptied before refilling so a repeated call does not stack duplicate ids.
                sectionsSharings.clear()
                usersSharings.clear()
                schoolsSharings.clear()
                sharingEvent.sectionIds.clear()
                sharingEvent.childIds.clear()
                sharingEvent.schoolIds.clear()

                // The lists are filled on the main thread, where they are read; only the request
                // runs on the IO dispatcher, with copies of them.
                viewModelScope.launch {
                    for (i in eventToEdit.event!!.sharingList) {
                        // Only the exact strings "Section", "User" and "School" are matched; other
                        // target types are skipped.
                        if ((i.target_type == "Section")) {

                            i.target_id?.let { sectionsSharings.add(it) }
                            sharingEvent.sectionIds.add(i.target_id.toString())
                        }


                        if ((i.target_type == "User")) {

                            i.target_id?.let { usersSharings.add(it) }
                            sharingEvent.childIds.add(i.target_id.toString())
                        }


                        if ((i.target_type == "School")) {
                            sharingEvent.schoolIds.add(i.target_id.toString())

                            i.target_id?.let { schoolsSharings.add(it) }
                        }
                    }

                    // The third scope list is always empty.
                    val res = withContext(Dispatchers.IO) { repository.getEventMeta(
                        MetaScopeDTO(
                            sectionsSharings.toList(),
                            schoolsSharings.toList(),
                            emptyList(),
                            usersSharings.toList()
                        )
                    ) }

                    // A null response posts nothing, so observers keep the previous names string.
                    if (res != null) {

                        // Sections come first, then users, then schools, whatever the sharing list
                        // order was. For example, section "A" and user "B C" produce "A, B C, ",
                        // and every name is followed by a comma and a space.
                        var sharingNames: String = ""

                        for (i in res.sections) {
                            sharingNames += "${i.name}, "
                        }


                        for (i in res.users) {
                            sharingNames += "${i.firstname} ${i.lastname}, "
                        }

                        for (i in res.schools) {
                            sharingNames += "${i.name}, "
                        }

                        // postValue also works here on the main thread and delivers the string to
                        // observers asynchronously.
                        livesharingString.postValue(sharingNames)

                    }


                }

            }
        }
    }
}
