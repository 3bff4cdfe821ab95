/*
 * Sends a single enabled flag through a Parcel as an int, 1 for true and 0 for false. The Creator
 * reads any non-zero int back as true.
 */
package com.teltetia.ui.activity.kotlintransition.modules

import android.os.Parcel
import android.os.Parcelable

/**
 * Enabled flag of the welfare services module.
 */
class PrestationInfos(val enabled: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PrestationInfos> {
        override fun createFromParcel(parcel: Parcel): PrestationInfos {
            return PrestationInfos(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<PrestationInfos?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * A static CREATOR for the platform to find when it unparcels this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PrestationInfos> = Creator()
    }
}
