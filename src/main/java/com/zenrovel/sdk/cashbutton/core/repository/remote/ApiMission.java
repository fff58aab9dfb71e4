/*
 * Issues the mission calls to the server: fetching the popup, fetching the user's mission, posting
 * an action and posting a reward give. Each public method checks its arguments for null, builds an
 * Envelope with a fixed HTTP method, path, version string and bearer authorization, and enqueues
 * it with ResMission as the class for the reply, which reaches the caller's callback. appID,
 * userID and missionID are read from the global config and account or setting objects each time a
 * method runs, so values changed later only affect later calls. The class enforces no order
 * between calls.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.ResMission;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ApiMission {
    /**
     * Sole instance; the constructor is private and the class has no fields, so this object
     * carries no state of its own.
     */
    public static final ApiMission INSTANCE = new ApiMission();

    private ApiMission() {
    }

    public final void getMissionUserPopup(IEnvelopeCallback<? super ResMission> response) {
        // Throws on a null callback before any request is built, so nothing is sent without a
        // receiver.
        Intrinsics.checkNotNullParameter(response, "response");
        // GET on the popup path with version 1.0.0, while the other three calls here use 1.1.0.
        // missionID always comes from the attendance setting, so this call only ever names that
        // mission.
        new Envelope(
            Envelope.MethodType.GET,
            "/mission/user/popup",
            "1.0.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("missionID", AppConstants.Setting.Mission.INSTANCE.getAttendance())
            )
        ).enqueue(ResMission.class, response);
    }

    public final void getUser(IEnvelopeCallback<? super ResMission> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Sends the same three parameters as the popup call; only the path and the version string
        // differ.
        new Envelope(
            Envelope.MethodType.GET,
            "/mission/user",
            "1.1.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("missionID", AppConstants.Setting.Mission.INSTANCE.getAttendance())
            )
        ).enqueue(ResMission.class, response);
    }

    public final void postAction(IEnvelopeCallback<? super ResMission> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Same parameters as the two GET calls, but sent as a POST to the action path, again
        // always naming the attendance mission.
        new Envelope(
            Envelope.MethodType.POST,
            "/mission/action",
            "1.1.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("missionID", AppConstants.Setting.Mission.INSTANCE.getAttendance())
            )
        ).enqueue(ResMission.class, response);
    }

    // *********************************************************************************************
    // Give
    // *********************************************************************************************
    public final void postGive(String giveID, IEnvelopeCallback<? super ResMission> response) {
        // giveID is checked before the callback, so a null giveID is the failure reported even
        // when both are null.
        Intrinsics.checkNotNullParameter(giveID, "giveID");
        Intrinsics.checkNotNullParameter(response, "response");
        // Adds the caller's giveID as a fourth parameter beside appID, userID and missionID; all
        // four keys differ, so no entry overwrites another in the map.
        new Envelope(
            Envelope.MethodType.POST,
            "/mission/reward/give",
            "1.1.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("giveID", giveID),
                TuplesKt.to("missionID", AppConstants.Setting.Mission.INSTANCE.getAttendance())
            )
        ).enqueue(ResMission.class, response);
    }
}
