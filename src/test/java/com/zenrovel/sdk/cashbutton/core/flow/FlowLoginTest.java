/*
 * Drives the login flow against the test API server and checks what each run leaves behind: a
 * first guest login, a second login after the server rejects its tokens, and a run that meets an
 * inspection answer. Each test builds a fresh flow whose callback appends an outcome to one shared
 * list, then waits on that list, so outcomes pile up in call order within a test. Before every
 * test the SDK is initialised with the button at the end position.
 */
package com.zenrovel.sdk.cashbutton.core.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class FlowLoginTest extends CashButtonTestSupport {
    /**
     * Takes one entry per callback in arrival order: the failure type's enum name or the literal
     * SUCCESS. Tests index into it, so a second run's result sits at index 1.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        initSdk(CashButtonPosition.END);
    }

    /**
     * Returns a new flow on each call, but both callbacks write to the same outcomes list, so
     * flows started in one test share it.
     */
    private FlowLogin flow() {
        return new FlowLogin(new FlowLogin.IFlowCallback() {
            @Override
            public void onFailure(FlowLogin.FlowLoginFailureType failureType) {
                outcomes.add(failureType.name());
            }

            @Override
            public void onSuccess() {
                outcomes.add("SUCCESS");
            }
        });
    }

    @Test
    public void guestLoginStoresTheTokenAndTheProfile() throws Exception {
        flow().requestFlow();
        // The flow answers asynchronously, and waiting for the first outcome keeps the checks from
        // reading prefs before it finishes.
        await(() -> !outcomes.isEmpty());

        // The stored profile is compared with the server's record for this device's Android ID, so
        // the user ID and invite code must be the ones the server assigned.
        CashButtonApiServer.User user = server.userOf(androidID);
        assertEquals("SUCCESS", outcomes.get(0));
        assertTrue(AppConstants.Account.INSTANCE.isLogin());
        assertEquals(user.userID, PrefRepository.Account.INSTANCE.getUserID());
        assertEquals(user.inviteCode, PrefRepository.Account.INSTANCE.getInviteCode());
    }

    @Test
    public void aRejectedTokenLogsInAgainAsTheSameDevice() throws Exception {
        flow().requestFlow();
        await(() -> !outcomes.isEmpty());
        // Kept so the test can show that the second login stores a different token and does not
        // simply reread the old one.
        String firstToken = PrefRepository.Account.INSTANCE.getAccessToken();
        // From here the server rejects the first token, so the second run has to obtain a new one.
        server.expireTokens();

        flow().requestFlow();
        // Waits for a second entry, not just a non-empty list, because the first run's SUCCESS is
        // already in it.
        await(() -> outcomes.size() == 2);

        assertEquals("SUCCESS", outcomes.get(1));
        assertNotEquals(firstToken, PrefRepository.Account.INSTANCE.getAccessToken());
        assertEquals(server.userOf(androidID).userID, PrefRepository.Account.INSTANCE.getUserID());
        // The server's request log shows that the flow fetched a new token for the device.
        assertTrue(server.requests.contains("GET /user/token"));
    }

    @Test
    public void anInspectionAnswerSetsTheInspectingStatus() throws Exception {
        // While this object is set, the server answers with an inspection; its link is left empty.
        server.inspection = new JSONObject().put("startDateTime", "2024-01-01T00:00:00.000+09:00")
                .put("endDateTime", "2024-01-01T06:00:00.000+09:00").put("message", "점검 중입니다.").put("link", "");
        try {
            flow().requestFlow();
            await(() -> !outcomes.isEmpty());
        } finally {
            // Cleared in finally so that a failed wait does not leave later tests facing an
            // inspection.
            server.inspection = null;
        }

        // The flow reports the inspection through onFailure, and it also records the status and
        // message in the SDK config, as the next two checks show.
        assertEquals("INSPECTION", outcomes.get(0));
        assertTrue(CashButtonConfig.INSTANCE.getInspecting$library_sdk_cashbutton_deployProductRelease());
        assertEquals("점검 중입니다.", CashButtonConfig.INSTANCE.getInspectionSetting$library_sdk_cashbutton_deployProductRelease().getMessage());
    }
}
