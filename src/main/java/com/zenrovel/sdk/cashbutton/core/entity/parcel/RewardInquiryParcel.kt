package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One reward inquiry about an advertise: a new one has no contactID, a follow-up names the contact
 * it continues and its state. tagMessage fills the inquiry text in advance.
 */
@Parcelize
data class RewardInquiryParcel(
    val advertiseID: String,
    val contactID: String? = null,
    val title: String,
    val state: Int = 0,
    val tagMessage: String? = null
) : Parcelable {
    companion object {
        const val NAME = "parcel:reward-inquiry"
    }
}
