package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The offerwall row that opens an advertisement: its id, its position in the list, title and reward.
 */
@Parcelize
data class OfferwallParcel(val advertiseID: String, val currentPos: Int, val title: String, val reward: Int) : Parcelable
