/*
 * Parcelable carrier for a store ID, title and adapter position; no field has a default.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InventoryDetailParcel(val storeID: String, val title: String, val adapterPosition: Int) : Parcelable {
    companion object {
        const val NAME = "parcel:inventory-view"
    }
}
