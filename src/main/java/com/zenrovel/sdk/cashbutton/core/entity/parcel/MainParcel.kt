/*
 * Parcelable carrier selecting a bottom tab, optionally with an advertise ID or pick ID; the
 * companion factories build each case.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcelable
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MainParcel(
    val bottomTabMenuType: BottomTabMenuType = BottomTabMenuType.NONE,
    val advertiseID: String = "",
    val pickID: String = ""
) : Parcelable {

    companion object {
        const val NAME = "parcel:bottom-tab-type"

        fun createWithTab(tab: BottomTabMenuType): MainParcel {
            return MainParcel(bottomTabMenuType = tab)
        }

        /**
         * Sets the tab to OFFERWALL along with the ID, leaving pickID empty.
         */
        fun createWithOfferwall(advertiseID: String): MainParcel {
            return MainParcel(bottomTabMenuType = BottomTabMenuType.OFFERWALL, advertiseID = advertiseID)
        }

        /**
         * Mirror of createWithOfferwall for PICK, leaving advertiseID empty.
         */
        fun createWithPick(pickID: String): MainParcel {
            return MainParcel(bottomTabMenuType = BottomTabMenuType.PICK, pickID = pickID)
        }
    }
}
