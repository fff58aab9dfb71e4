/*
 * Packs six pick-item fields into an Android Parcel and rebuilds them through the nested Creator
 * exposed as CREATOR; Parcel stores values by position, so the write and read sequences must match
 * exactly.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcel
import android.os.Parcelable

data class PickParcel(
    val pickItemID: String,
    val brandName: String,
    val title: String,
    val amount: Int,
    val imageUrl: String,
    val absolute: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pickItemID)
        parcel.writeString(brandName)
        parcel.writeString(title)
        parcel.writeInt(amount)
        parcel.writeString(imageUrl)
        // Stored as an int, 1 or 0; the reader maps any nonzero value back to true.
        parcel.writeInt(if (absolute) 1 else 0)
    }

    companion object {
        const val NAME = "parcel:pick-item"

        @JvmField
        @Suppress("unused")
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PickParcel> {
        override fun createFromParcel(`in`: Parcel): PickParcel {
            // The reads still run top to bottom in write order despite the named arguments, and
            // any null string throws on its non-null assertion.
            return PickParcel(
                pickItemID = `in`.readString()!!,
                brandName = `in`.readString()!!,
                title = `in`.readString()!!,
                amount = `in`.readInt(),
                imageUrl = `in`.readString()!!,
                absolute = `in`.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PickParcel?> {
            return arrayOfNulls(size)
        }
    }
}
