package com.teltetia.data.model.Sondage

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A poll: its question and options, each with the ids of the users who chose it.
 */
class Sondage(var question: String? = null, var options: ArrayList<PollOption> = ArrayList()) {
    /** The options as the poll screens pass them on (in an intent, as Parcelables). */
    var optionList: ArrayList<out Parcelable>
        get() = options
        set(value) {
            // Elements that are not a PollOption are dropped. The getter hands back the options
            // list itself, not a copy.
            options = ArrayList(value.filterIsInstance<PollOption>())
        }
}

class PollOption(val id: Int = 0, val title: String? = null, val userIds: List<Int> = emptyList()) : Parcelable {
    override fun describeContents() = 0

    /**
     * The option travels as one JSON string; createFromParcel must read it back with the same Gson
     * form.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PollOption> {
            override fun createFromParcel(source: Parcel): PollOption = Gson().fromJson(source.readString(), PollOption::class.java)
            override fun newArray(size: Int) = arrayOfNulls<PollOption>(size)
        }
    }
}
