/*
 * Carries the advisor's enabled flag and optional AdvisorParams through a Parcel. The boolean is
 * written as int 1 or 0, then params as a presence flag followed by its own data.
 */
package com.teltetia.ui.activity.kotlintransition.modules

import android.os.Parcel
import android.os.Parcelable

class AdvisorInfos(
        val enabled: Boolean,
        val params: AdvisorParams?) : Parcelable {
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

    class Creator : Parcelable.Creator<AdvisorInfos> {
        override fun createFromParcel(parcel: Parcel): AdvisorInfos {
            // Reads the enabled int first, then the params presence flag, in write order.
            return AdvisorInfos(
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else AdvisorParams.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AdvisorInfos?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvisorInfos> = Creator()
    }
}
