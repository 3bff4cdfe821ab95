/*
 * Wraps the activated features so they can travel in a Parcel. The nested ActivatedFeaturesModules
 * is written with writeParcelable, and the Creator reads it back with that class's loader.
 */
package com.teltetia.ui.activity.kotlintransition.modules

import android.os.Parcel
import android.os.Parcelable

/**
 * The features activated for a school (user/activated-features).
 */
class ModulesAndFeatures(val featuresList: ActivatedFeaturesModules?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null featuresList is written as null and read back as null.
        parcel.writeParcelable(featuresList, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ModulesAndFeatures> {
        override fun createFromParcel(parcel: Parcel): ModulesAndFeatures {
            // The class loader of ActivatedFeaturesModules is the one that can rebuild the nested
            // object.
            return ModulesAndFeatures(parcel.readParcelable(ActivatedFeaturesModules::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<ModulesAndFeatures?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModulesAndFeatures> = Creator()
    }
}
