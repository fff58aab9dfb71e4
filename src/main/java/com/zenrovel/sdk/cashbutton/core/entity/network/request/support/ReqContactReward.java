/*
 * Request body for a contact-reward submission, sent through the IEnvelopeReuqest contract. The
 * constructor fixes the advertise ID, device ad ID, title and contents, with contactID and state
 * optional. getBodyArgs merges these with app, user, device and phone values read from
 * CashButtonConfig, AppConstants and PrefRepository at call time, so those stores must be filled
 * before the body is built.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.support;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ReqContactReward implements IEnvelopeReuqest {
    private final String deviceADID;
    private final String advertiseID;
    private final String title;
    private final String contents;
    private final String contactID;
    private final Integer state;

    /**
     * deviceADID, advertiseID, title and contents are checked for null here; contactID and state
     * may be null and then drop out of the body.
     */
    public ReqContactReward(String deviceADID, String advertiseID, String title, String contents, String contactID, Integer state) {
        Intrinsics.checkNotNullParameter(deviceADID, "deviceADID");
        Intrinsics.checkNotNullParameter(advertiseID, "advertiseID");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(contents, "contents");
        this.deviceADID = deviceADID;
        this.advertiseID = advertiseID;
        this.title = title;
        this.contents = contents;
        this.contactID = contactID;
        this.state = state;
    }

    // Default-arguments constructor: bits set in mask replace contactID and state with null.
    public ReqContactReward(String deviceADID, String advertiseID, String title, String contents, String contactID, Integer state, int mask, DefaultConstructorMarker marker) {
        // Bit 0x10 matches the fifth parameter and 0x20 the sixth, so mask 0x30 gives null for
        // both, while mask 0x10 keeps the given state.
        this(deviceADID, advertiseID, title, contents, (mask & 0x10) != 0 ? null : contactID, (mask & 0x20) != 0 ? null : state);
    }

    @Override
    public HashMap<String, Object> getBodyArgs() {
        // Eight keys are always present; the raw map type lets the optional entries below be added
        // with put.
        HashMap map = MapsKt.hashMapOf(
            TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
            TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
            TuplesKt.to("advertiseID", advertiseID),
            TuplesKt.to("deviceID", (AppConstants.Device.INSTANCE.getAndroidID())),
            TuplesKt.to("deviceADID", deviceADID),
            TuplesKt.to("phone", (PrefRepository.Account.INSTANCE.getPhoneNumber())),
            TuplesKt.to("title", title),
            TuplesKt.to("contents", contents)
        );
        // A null contactID or state leaves its key out of the map rather than storing a null
        // value.
        String contactID = this.contactID;
        if (contactID != null) {
            map.put("contactID", contactID);
        }
        Number state = this.state;
        if (state != null) {
            // The boxed state is unboxed and boxed again as an Integer, so a state of 3 is sent as
            // the Integer 3.
            map.put("state", Integer.valueOf(state.intValue()));
        }
        return map;
    }
}
