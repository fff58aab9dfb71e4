/*
 * Parcelable carrier holding a single notice ID, with a fixed NAME string in its companion.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NoticeParcel(
    val noticeID: String
) : Parcelable {

    companion object {
        const val NAME = "parcel:notice"
    }
}
