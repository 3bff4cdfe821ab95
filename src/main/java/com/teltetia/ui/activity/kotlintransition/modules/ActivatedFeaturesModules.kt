/*
 * Holds the optional settings of each feature module and lets them pass through an Android Parcel,
 * with Gson mapping the snake_case JSON keys through SerializedName. writeToParcel and
 * Creator.createFromParcel must handle the ten fields in the same order, because a Parcel has no
 * field names. Each nested type writes and reads its own data. The CREATOR field ties the class to
 * the Parcelable framework.
 */
package com.teltetia.ui.activity.kotlintransition.modules

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActivatedFeaturesModules(
        val advisor: AdvisorInfos?,
        @SerializedName("florajet_blossom") val florajetBlossom: FeatureInfos?,
        val videocall: FeatureInfos?,
        val visitation: FeatureInfos?,
        val meal: FeatureInfos?,
        @SerializedName("postalcard") val postalCard: FeatureInfos?,
        val daily: FeatureInfos?,
        val communication: FeatureInfos?,
        val conviviality: FeatureInfos?,
        @SerializedName("prestation_welfare") val prestationWelfare: PrestationInfos?): Parcelable {
    /**
     * Each field becomes an int flag, 0 when null and 1 when present, and its data follows only
     * when present; for example, a null advisor and a present florajetBlossom write 0, then 1,
     * then florajetBlossom's own data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (advisor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            advisor.writeToParcel(parcel, flags)
        }
        if (florajetBlossom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            florajetBlossom.writeToParcel(parcel, flags)
        }
        if (videocall == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videocall.writeToParcel(parcel, flags)
        }
        if (visitation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            visitation.writeToParcel(parcel, flags)
        }
        if (meal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            meal.writeToParcel(parcel, flags)
        }
        if (postalCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            postalCard.writeToParcel(parcel, flags)
        }
        if (daily == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            daily.writeToParcel(parcel, flags)
        }
        if (communication == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            communication.writeToParcel(parcel, flags)
        }
        if (conviviality == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            conviviality.writeToParcel(parcel, flags)
        }
        // prestationWelfare is written last and read last; a new field must go in the same
        // position in both this method and createFromParcel, or every later read is shifted.
        if (prestationWelfare == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            prestationWelfare.writeToParcel(parcel, flags)
        }
    }

    /**
     * Zero means no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ActivatedFeaturesModules> {
        override fun createFromParcel(parcel: Parcel): ActivatedFeaturesModules {
            // Kotlin evaluates arguments left to right, so each readInt takes the flag for the
            // next parameter in declaration order, and the nested CREATOR reads that object's data
            // before the next flag is read.
            return ActivatedFeaturesModules(
                if (parcel.readInt() == 0) null else AdvisorInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeatureInfos.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PrestationInfos.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, which is what
         * Parcelable.Creator requires for typed arrays.
         */
        override fun newArray(size: Int): Array<ActivatedFeaturesModules?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivatedFeaturesModules> = Creator()
    }
}
