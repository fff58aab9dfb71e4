package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A reward inquiry about one advertisement; contactID is null until an inquiry exists.
 */
@Parcelize
data class RewardInquiryParcel(
    val advertiseID: String,
    val contactID: String?,
    val title: String,
    val state: Int,
    val tagMessage: String?
) : Parcelable
