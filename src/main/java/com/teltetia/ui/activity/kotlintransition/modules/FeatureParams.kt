/*
 * Carries three nullable check-in flags through a Parcel. writeToParcel writes them with
 * writeValue in field order, and the Creator reads them back in that same order, so nulls survive
 * the round trip.
 */
package com.teltetia.ui.activity.kotlintransition.modules

import android.os.Parcel
import android.os.Parcelable

/**
 * Params of the daily feature: whether check-in is on and open to guardians.
 */
class FeatureParams(
        val checkIn: Boolean?,
        val checkInOpenToGuardians: Boolean?,
        val checkInHoursOpenToGuardians: Boolean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order must match the order of reads in createFromParcel, or the flags come back
        // swapped.
        parcel.writeValue(checkIn)
        parcel.writeValue(checkInOpenToGuardians)
        parcel.writeValue(checkInHoursOpenToGuardians)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FeatureParams> {
        override fun createFromParcel(parcel: Parcel): FeatureParams {
            // Boolean's class loader is enough to read boxed Booleans.
            val loader = Boolean::class.java.classLoader
            return FeatureParams(parcel.readValue(loader) as Boolean?, parcel.readValue(loader) as Boolean?,
                    parcel.readValue(loader) as Boolean?)
        }

        override fun newArray(size: Int): Array<FeatureParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is what Android looks up when it
         * unparcels this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureParams> = Creator()
    }
}
