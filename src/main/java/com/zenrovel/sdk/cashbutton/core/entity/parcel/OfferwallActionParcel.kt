package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallJourneyType
import kotlinx.android.parcel.Parcelize

/**
 * The result that an offerwall advertisement hands back to the list: the row it came from and the
 * journey it reached. NONE asks the list to reload.
 */
@Parcelize
data class OfferwallActionParcel(val currentPosition: Int, val journeyType: OfferwallJourneyType, val isReload: Boolean = false) : Parcelable
