/*
 * Turns an AppLandingType into navigation: the four main tabs open MainActivity with a MainParcel
 * naming the tab, NOTICE opens the notice list, and EXTERNAL_LINK hands a URI to the system with
 * ACTION_VIEW. executeLanding needs an Activity to navigate, while requestLanding takes only a raw
 * string and forwards the parsed type with its detail to Flower.landing.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.AppLandingType
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity
import com.zenrovel.sdk.cashbutton.ui.notice.NoticeListActivity

internal object LandingHelper {

    fun executeLanding(activity: Activity, appLandingType: AppLandingType, landingDetail: String = "") {
        when (appLandingType) {
            // NONE shows the common error toast through the app context instead of navigating
            // anywhere.
            AppLandingType.NONE -> {
                CashButtonConfig.appContext.showToast(messageID = R.string.zenrovel_string_message_error_common)
            }

            AppLandingType.INVENTORY -> {
                MainActivity.start(activity, MainParcel(BottomTabMenuType.INVENTORY))
            }

            AppLandingType.OFFERWALL -> {
                MainActivity.start(activity, MainParcel(BottomTabMenuType.OFFERWALL))
            }

            AppLandingType.NEWSPICK -> {
                MainActivity.start(activity, MainParcel(BottomTabMenuType.NEWS))
            }

            AppLandingType.ITEMPICK -> {
                MainActivity.start(activity, MainParcel(BottomTabMenuType.PICK))
            }

            AppLandingType.NOTICE -> {
                NoticeListActivity.start(activity)
            }

            AppLandingType.EXTERNAL_LINK -> {
                // An empty landingDetail is skipped silently, with no toast and no navigation.
                if (landingDetail.isNotEmpty()) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(landingDetail)))
                }
            }

            else -> {
            }
        }
    }

    fun requestLanding(value: String, landingDetail: String) {
        // The string is converted here, so callers pass the raw value and never build the enum
        // themselves.
        val landingType = AppLandingType.from(value)
        Flower.landing(landingType, landingDetail)
    }
}
