/*
 * Bundles the current coin balance, ticket count, user ID and notification-bar and offerwall
 * settings into a Parcelable. Only pageCode must be passed; each other field defaults to what
 * AppDataStore or PrefRepository holds when the instance is built, and ticket adds two receivable
 * counts.
 */
package com.zenrovel.sdk.cashbutton.core.external.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BroadcastExternalDataParcel(
    val coin: Int = AppDataStore.Coin.balance,
    val ticket: Int = AppDataStore.TicketCondition.receivableCount + AppDataStore.RvTicketCondition.receivableCount,
    val pageCode: String,
    val userID: String = PrefRepository.Account.userID,
    val useCash: Boolean = PrefRepository.NotificationBar.useCash,
    val useCashNotify: Boolean = PrefRepository.NotificationBar.useCashNotify,
    val outList: String = PrefRepository.Offerwall.outList,
) : Parcelable {
    companion object {
        const val NAME = "parcel:external:broadcast"
    }
}
