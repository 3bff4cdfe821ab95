/*
 * Holds one child as shown in the UI and implements Parcelable so it can be passed between Android
 * components. Only part of its state goes into the parcel: the avatar id, four boolean flags,
 * school id, id, name, section id, section name and first and last names. Every other field comes
 * back at its default after unparceling. writeToParcel and the Parcel constructor must handle
 * these fields in the same order and with the same types, or values shift into the wrong fields.
 */
package com.teltetia.data.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Child : BaseModel, Parcelable {
    var selection: Boolean = false
        private set
    var grouped_by_ratings: HashMap<String, Int>? = null
        private set
    var ratings_count: Int? = null
        private set
    var ratings_average: String? = null
        private set
    var name: String? = null

    var code: String? = null
        private set
    var birthday: String? = null
    var school_name: String? = null
        private set
    var avatar: String? = null
        private set
    var mediaAttachmentAvatarId: Int? = null
    var sendTo: Boolean = false
    var question: Question? = null
        private set
    var ratings_with_comment: ArrayList<RatingWithComment>? = null
        private set

    var dailyLogEnabled: Boolean = false

    var guardians: ArrayList<SchoolAdvisorGuardian>? = null
        private set

    /**
     * A child could be detach from its section but still a member of the school
     * In this case, this value is 0.
     * Otherwise, it is >0
     */
    var childSectionId: Int = 0
        /**
         * Only this class can set it; UserMapper reads it to choose between a section lookup and
         * the global-scope fallback.
         */
        private set

    var schoolId: Int = 0

    var newAvatarUri: Uri? = null
    var firstname: String? = null
    var lastname: String? = null
    var sectionName: String? = null

    var photobookOrderEnabled: Boolean = false
    var letterFeatureEnabled: Boolean = false

    var firstTag: Boolean = false
    var ratingsWithCommentCount: Int? = null
        private set

    val fullName: String
        get() {
            // A null part appears as the text "null", so firstname "X" with no lastname gives "X
            // null".
            return firstname + " " + lastname
        }

    constructor(): super() {}

    constructor(shareTarget: ShareTarget) : this() {
        this.id = shareTarget.id
        this.name = shareTarget.name
    }

    /**
     * Ids are stored as strings, so 42 becomes "42".
     */
    constructor(id: Int, name: String) : this() {
        this.id = id.toString()
        this.name = name
    }

    constructor(id: Int) : this() {
        this.id = id.toString()
    }

    ////////////////////////////////////
    // Parcelable
    ////////////////////////////////////
    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, so a null avatar id survives the round trip.
        mediaAttachmentAvatarId = parcel.readValue(Int::class.java.classLoader) as? Int
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        firstTag = parcel.readByte() != 0.toByte()
        letterFeatureEnabled = parcel.readByte() != 0.toByte()
        dailyLogEnabled = parcel.readByte() != 0.toByte()
        photobookOrderEnabled  = parcel.readByte() != 0.toByte()
        schoolId = parcel.readInt()
        id = parcel.readString()
        name = parcel.readString()
        childSectionId = parcel.readInt()
        sectionName = parcel.readString()
        firstname = parcel.readString()
        lastname = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(mediaAttachmentAvatarId)
        parcel.writeByte(if (firstTag) 1 else 0)
        parcel.writeByte(if (letterFeatureEnabled) 1 else 0)
        parcel.writeByte(if (dailyLogEnabled) 1 else 0)
        parcel.writeByte(if (photobookOrderEnabled) 1 else 0)
        parcel.writeInt(schoolId)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(childSectionId)
        parcel.writeString(sectionName)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the static CREATOR field to rebuild Child objects from parcels.
     */
    companion object CREATOR : Parcelable.Creator<Child> {
        override fun createFromParcel(parcel: Parcel): Child {
            return Child(parcel)
        }

        override fun newArray(size: Int): Array<Child?> {
            // The array starts filled with nulls for the caller to populate.
            return arrayOfNulls(size)
        }
    }

}
