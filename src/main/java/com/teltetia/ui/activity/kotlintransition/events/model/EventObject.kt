package com.teltetia.ui.activity.kotlintransition.events.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.teltetia.data.model.Child

/**
 * An event occurrence, or a child's birthday (type "birthday", with child). Parcelled as its JSON.
 */
data class EventObject(
    val startsAt: String = "",
    val endsAt: String = "",
    val type: String? = null,
    val event: EventDetail? = null,
    val child: Child? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The whole object goes as one JSON string; every field must survive a Gson round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    /**
     * A companion named CREATOR gives the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<EventObject> {
        // All fields have defaults, so Gson can use the no-arg constructor, and fields absent from
        // the JSON keep those defaults.
        override fun createFromParcel(source: Parcel): EventObject =
            Gson().fromJson(source.readString(), EventObject::class.java)

        override fun newArray(size: Int) = arrayOfNulls<EventObject>(size)
    }
}

/** The event itself: its id, title, whether it takes whole days, and whom it is shared with. */
data class EventDetail(
    val id: Int? = null,
    val title: String? = null,
    val all_day: Boolean? = null,
    val sharingList: List<EventSharing> = emptyList()
)

/** One audience of an event: a "Section", "User" (child) or "School" and its id. */
data class EventSharing(val target_type: String? = null, val target_id: Int? = null)
