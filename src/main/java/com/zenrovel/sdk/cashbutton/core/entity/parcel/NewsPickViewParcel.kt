/*
 * Parcelable carrier for a news ID plus a reward amount and scroll offset, both defaulting to 0.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewsPickViewParcel(
    val newsID: String, val rewardCash: Int = 0, val scrollOffeset: Int = 0
) : Parcelable {

    companion object {
        const val NAME = "parcel:news-pick-view"
    }
}
