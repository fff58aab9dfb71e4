/*
 * Logs in while the server reports an inspection window, then opens the inspection screen and
 * checks that the login failed with the inspection type and that the message, the hidden link
 * button and the period reflect that report. The inspection payload is set only around the login
 * call and cleared in a finally block, so later requests see a normal server even if the wait
 * fails.
 */
package com.zenrovel.sdk.cashbutton.ui.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InspectionFlowTest extends FlowTestSupport {

    @Test
    public void theInspectionScreenShowsWhatTheServerReports() throws Exception {
        server.inspection = new JSONObject().put("startDateTime", "2024-03-01T01:00:00.000+09:00")
                .put("endDateTime", "2024-03-01T05:00:00.000+09:00").put("message", "서버를 옮기고 있습니다.").put("link", "");
        // One-element array so the anonymous callback can write the outcome; it stays null until a
        // callback arrives, which is what await polls for.
        String[] outcome = {null};
        try {
            new FlowLogin(new FlowLogin.IFlowCallback() {
                public void onFailure(FlowLogin.FlowLoginFailureType failureType) { outcome[0] = failureType.name(); }
                public void onSuccess() { outcome[0] = "SUCCESS"; }
            }).requestFlow();
            await(() -> outcome[0] != null);
        } finally {
            server.inspection = null;
        }
        screen = Robolectric.buildActivity(InspectionActivity.class).setup().get();
        // the next answer ends the inspection (no state is left to the tests that follow)
        login();
        broadcasts();

        assertEquals("INSPECTION", outcome[0]);
        assertEquals("서버를 옮기고 있습니다.", text(R.id.avt_cp_ia_tv_message));
        assertFalse(view(R.id.avt_cp_ia_button_link).isShown());
        // shown in the device's time zone
        java.time.format.DateTimeFormatter local = java.time.format.DateTimeFormatter.ofPattern("MM.dd HH:mm").withZone(java.time.ZoneId.systemDefault());
        assertEquals(local.format(java.time.OffsetDateTime.parse("2024-03-01T01:00+09:00")) + " ~ " + local.format(java.time.OffsetDateTime.parse("2024-03-01T05:00+09:00")),
                text(R.id.avt_cp_ia_tv_period));
    }
}
