/*
 * Carries a broadcast data type, a landing type and a landing detail string as a Parcelable, with
 * every field defaulting to NONE or an empty string.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import com.zenrovel.sdk.cashbutton.core.entity.base.AppBroadcastDataType
import com.zenrovel.sdk.cashbutton.core.entity.base.AppLandingType
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BroadcastDataParcel(
    val broadcastDataType: AppBroadcastDataType = AppBroadcastDataType.NONE,
    val landingType: AppLandingType = AppLandingType.NONE,
    val landingDetail: String = ""
) : Parcelable {

    companion object {
        const val NAME = "parcel:broadcast"
    }
}
