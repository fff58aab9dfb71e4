/*
 * Success response that splits a settings JSON object into fourteen JSONObject sections, each
 * exposed through a getter. makeBody fills them from top-level keys, except four that come from
 * one level down: two from "ticket" and two from "advertise". A section whose lookup gives null
 * stays null, so callers must check each getter's result. Only offerwall can be replaced after
 * parsing, through its setter.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.app;

import com.zenrovel.sdk.cashbutton.core.extension.JSONExtensionKt;
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ResSettings extends EnvelopeSuccess {
    private JSONObject adNetwork;
    private JSONObject adPlacement;
    private JSONObject appInfo;
    private JSONObject buttonRefresh;
    private JSONObject cashBox;
    private JSONObject cashRvTicket;
    private JSONObject cashTicket;
    private JSONObject cashWithdraw;
    private JSONObject invite;
    private JSONObject mission;
    private JSONObject notificationBar;
    private JSONObject offerwall;
    private JSONObject popAD;
    private JSONObject slideAD;

    public final JSONObject getAdNetwork() {
        return this.adNetwork;
    }

    public final JSONObject getAdPlacement() {
        return this.adPlacement;
    }

    public final JSONObject getAppInfo() {
        return this.appInfo;
    }

    public final JSONObject getButtonRefresh() {
        return this.buttonRefresh;
    }

    public final JSONObject getCashBox() {
        return this.cashBox;
    }

    public final JSONObject getCashRvTicket() {
        return this.cashRvTicket;
    }

    public final JSONObject getCashTicket() {
        return this.cashTicket;
    }

    public final JSONObject getCashWithdraw() {
        return this.cashWithdraw;
    }

    public final JSONObject getInvite() {
        return this.invite;
    }

    public final JSONObject getMission() {
        return this.mission;
    }

    public final JSONObject getNotificationBar() {
        return this.notificationBar;
    }

    public final JSONObject getOfferwall() {
        return this.offerwall;
    }

    public final JSONObject getPopAD() {
        return this.popAD;
    }

    public final JSONObject getSlideAD() {
        return this.slideAD;
    }

    @Override
    protected void makeBody(String responseValue) throws Exception {
        Intrinsics.checkNotNullParameter(responseValue, "responseValue");
        // The JSONObject constructor throws on text that is not a JSON object, and this happens
        // before any field is assigned, so a failed parse leaves every section as it was.
        JSONObject data = new JSONObject(responseValue);
        this.appInfo = JSONExtensionKt.toJSONObjectValue(data, "appInfo");
        this.buttonRefresh = JSONExtensionKt.toJSONObjectValue(data, "buttonRefresh");
        this.slideAD = JSONExtensionKt.toJSONObjectValue(data, "slideAD");
        this.popAD = JSONExtensionKt.toJSONObjectValue(data, "popAD");
        this.invite = JSONExtensionKt.toJSONObjectValue(data, "invite");
        this.cashWithdraw = JSONExtensionKt.toJSONObjectValue(data, "cashWithdraw");

        // The parent object is null-checked first, so cashTicket is null when "ticket" yields null
        // instead of failing on the nested "cash" lookup.
        JSONObject ticket = JSONExtensionKt.toJSONObjectValue(data, "ticket");
        this.cashTicket = ticket != null ? JSONExtensionKt.toJSONObjectValue(ticket, "cash") : null;

        // "ticket" is looked up a second time here; cashRvTicket comes from its "cashVideo" child,
        // with the same null rule as cashTicket.
        JSONObject videoTicket = JSONExtensionKt.toJSONObjectValue(data, "ticket");
        this.cashRvTicket = videoTicket != null ? JSONExtensionKt.toJSONObjectValue(videoTicket, "cashVideo") : null;

        // adNetwork is read from advertise.network and is null when "advertise" yields null.
        JSONObject advertise = JSONExtensionKt.toJSONObjectValue(data, "advertise");
        this.adNetwork = advertise != null ? JSONExtensionKt.toJSONObjectValue(advertise, "network") : null;

        // adPlacement comes from the "placement" child of a second "advertise" lookup, with the
        // same null rule.
        JSONObject placementAdvertise = JSONExtensionKt.toJSONObjectValue(data, "advertise");
        this.adPlacement = placementAdvertise != null ? JSONExtensionKt.toJSONObjectValue(placementAdvertise, "placement") : null;

        this.mission = JSONExtensionKt.toJSONObjectValue(data, "mission");
        this.cashBox = JSONExtensionKt.toJSONObjectValue(data, "cashBox");
        this.notificationBar = JSONExtensionKt.toJSONObjectValue(data, "notificationBar");
        this.offerwall = JSONExtensionKt.toJSONObjectValue(data, "offerwall");
    }

    /**
     * offerwall is the only section with a setter, so it can be swapped after parsing while the
     * other thirteen keep what makeBody read.
     */
    public final void setOfferwall(JSONObject offerwall) {
        this.offerwall = offerwall;
    }
}
