/*
 * Parcels one nullable string, minEboostRating. writeString and readString carry null themselves,
 * so it needs no separate presence flag.
 */
package com.teltetia.ui.activity.kotlintransition.modules

import android.os.Parcel
import android.os.Parcelable

class AdvisorParams(val minEboostRating: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(minEboostRating)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AdvisorParams> {
        override fun createFromParcel(parcel: Parcel): AdvisorParams {
            return AdvisorParams(parcel.readString())
        }

        override fun newArray(size: Int): Array<AdvisorParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvisorParams> = Creator()
    }
}
