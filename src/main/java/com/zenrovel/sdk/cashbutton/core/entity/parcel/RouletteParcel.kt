/*
 * Wraps a single roulette ID string as an Android Parcelable; the nested Creator, exposed as
 * CREATOR, rebuilds it from the one string that writeToParcel stores.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcel
import android.os.Parcelable

data class RouletteParcel(
    val rouletteID: String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rouletteID)
    }

    companion object {
        const val NAME = "parcel:roulette-view"
        @JvmField
        @Suppress("unused")
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<RouletteParcel> {
        override fun createFromParcel(`in`: Parcel): RouletteParcel {
            // A null string in the parcel makes the non-null assertion throw instead of building
            // an instance.
            return RouletteParcel(rouletteID = `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<RouletteParcel?> {
            return arrayOfNulls(size)
        }
    }

}
