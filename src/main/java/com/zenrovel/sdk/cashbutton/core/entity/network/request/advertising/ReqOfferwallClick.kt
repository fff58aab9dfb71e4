/*
 * Builds the body map for an offerwall click request. The advertise, impression and device
 * advertising IDs passed in are combined with the app ID, user ID and Android ID read from shared
 * config. Network type, model and OS values are read from the device at call time.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.advertising

import android.os.Build
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest
import com.zenrovel.sdk.cashbutton.core.platform.PlatformDeviceManager
import java.util.Locale

internal class ReqOfferwallClick(
    private val advertiseID: String,
    private val impressionID: String,
    private val deviceADID: String
) : IEnvelopeReuqest {
    /**
     * A new map is built on every call, so changes to the user ID or connectivity between calls
     * are picked up.
     */
    override fun getBodyArgs(): HashMap<String, Any> {
        // Whitespace becomes hyphens and letters are upper-cased with the root locale, so the
        // result doesn't change with the device language; for example "Pixel 7" becomes "PIXEL-7".
        val deviceModel = Build.MODEL.replace("\\s".toRegex(), "-").toUpperCase(Locale.ROOT)
        val deviceOSVersion = Build.VERSION.RELEASE
        return hashMapOf(
            "appID" to CashButtonConfig.appID,
            "userID" to AppConstants.Account.userID,
            "advertiseID" to advertiseID,
            "impressionID" to impressionID,
            "deviceADID" to deviceADID,
            "deviceID" to AppConstants.Device.androidID,
            "deviceAccounts" to "",
            "deviceNetwork" to PlatformDeviceManager.getDeviceConnectivityTypeName(),
            "deviceModel" to deviceModel,
            "deviceCarrier" to deviceOSVersion,
            "deviceOS" to "Android-$deviceOSVersion",
            "deviceIP" to "",
        )
    }
}
