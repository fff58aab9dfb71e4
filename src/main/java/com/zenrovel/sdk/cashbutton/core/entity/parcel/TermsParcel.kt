/*
 * Wraps a single id string so it can pass through an Android Parcel, written and read back as one
 * string; NAME gives a fixed key string for it.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcel
import android.os.Parcelable

internal data class TermsParcel(
    val id: String
) : Parcelable {
    internal companion object {
        const val NAME = "parcel:terms"

        @JvmField
        val CREATOR: Parcelable.Creator<TermsParcel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    class Creator : Parcelable.Creator<TermsParcel> {
        override fun createFromParcel(parcel: Parcel): TermsParcel {
            // The non-null assertion makes a parcel holding a null string throw here rather than
            // build a TermsParcel with a null id.
            return TermsParcel(id = parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TermsParcel?> {
            return arrayOfNulls(size)
        }
    }
}
