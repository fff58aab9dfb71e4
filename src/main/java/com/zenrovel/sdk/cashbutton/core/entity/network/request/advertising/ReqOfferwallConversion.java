/*
 * Builds the body that reports an offerwall conversion, pairing three caller-supplied identifiers
 * with app, user, network and device details. getBodyArgs returns all eight keys on every call. It
 * reads appID, the stored user ID, the connectivity type name from PlatformDeviceManager and the
 * Android ID from AppConstants.Device at that moment, not at construction. No field is optional,
 * and nothing checks the values before sending.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.advertising;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest;
import com.zenrovel.sdk.cashbutton.core.platform.PlatformDeviceManager;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class ReqOfferwallConversion implements IEnvelopeReuqest {

    @NotNull
    private final String advertiseID;

    @NotNull
    private final String clickID;

    @NotNull
    private final String deviceADID;

    public ReqOfferwallConversion(
            @NotNull String advertiseID,
            @NotNull String clickID,
            @NotNull String deviceADID
    ) {
        super();
        this.advertiseID = advertiseID;
        this.clickID = clickID;
        this.deviceADID = deviceADID;
    }

    @Override
    public HashMap<String, Object> getBodyArgs() {
        // Because the device and network values are fetched here, a change in connectivity between
        // building the request and sending it shows up in the body.
        return MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("advertiseID", this.advertiseID),
                TuplesKt.to("clickID", this.clickID),
                TuplesKt.to("deviceADID", this.deviceADID),
                TuplesKt.to("deviceIP", ""),
                TuplesKt.to("deviceNetwork", PlatformDeviceManager.INSTANCE.getDeviceConnectivityTypeName()),
                TuplesKt.to("deviceID", AppConstants.Device.INSTANCE.getAndroidID())
        );
    }
}
