/*
 * Parcels a feature's enabled state and its optional FeatureParams. Enabled becomes int 1 or 0,
 * and params becomes a 0/1 presence flag followed by its data only when present.
 */
package com.teltetia.ui.activity.kotlintransition.modules

import android.os.Parcel
import android.os.Parcelable

class FeatureInfos(
        val enabled: Boolean,
        val params: FeatureParams?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enabled) 1 else 0)
        if (params == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            params.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FeatureInfos> {
        /**
         * Any nonzero first int reads as enabled, and a zero second int means no params data
         * follows.
         */
        override fun createFromParcel(parcel: Parcel): FeatureInfos {
            return FeatureInfos(
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else FeatureParams.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<FeatureInfos?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureInfos> = Creator()
    }
}
