/*
 * Carries a phone number and a verification ID across an Android Parcel; writeToParcel stores both
 * strings and the nested Creator, exposed as CREATOR, reads them back in the same order.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcel
import android.os.Parcelable

data class PhoneNumberParcel(
    val phoneNumber: String,
    val verificationID: String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        parcel.writeString(verificationID)
    }

    companion object {
        const val NAME = "parcel:profile-phone-number-auth"
        @JvmField
        @Suppress("unused")
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PhoneNumberParcel> {
        override fun createFromParcel(`in`: Parcel): PhoneNumberParcel {
            // Reads follow the write order, phone number then ID; a null string from the parcel
            // makes the non-null assertion throw.
            return PhoneNumberParcel(phoneNumber = `in`.readString()!!, verificationID = `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<PhoneNumberParcel?> {
            return arrayOfNulls(size)
        }
    }

}
