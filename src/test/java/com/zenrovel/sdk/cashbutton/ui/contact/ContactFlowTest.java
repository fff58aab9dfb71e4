/*
 * Sends a reward inquiry through its screen and checks both the server's copy and the inquiry
 * list. The fake Play services are installed first with an advertising ID, and the inquiry screen
 * gets its reward parcel through the intent extra. The consent dialog must be accepted before the
 * request reaches the server.
 */
package com.zenrovel.sdk.cashbutton.ui.contact;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.parcel.RewardInquiryParcel;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;
import com.zenrovel.sdk.cashbutton.ui.PlayServicesDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactFlowTest extends FlowTestSupport {

    @Test
    public void anInquiryIsSentAndListed() throws Exception {
        // Installed before the screen opens, so an advertising ID lookup from it finds the
        // service.
        PlayServicesDevice.install(app, "ad-id-1");
        Intent intent = new Intent(app, ContactInquiryActivity.class)
                .putExtra("parcel:reward-inquiry", new RewardInquiryParcel("ad-7", null, "앱 설치 미션", 0, null));
        screen = Robolectric.buildActivity(ContactInquiryActivity.class, intent).setup().get();
        type(R.id.avt_cp_cia_et_content, "설치했는데 캐시가 안 들어왔어요.");
        ((CheckBox) view(R.id.avt_cp_cia_cb_agree_service)).setChecked(true);
        tap(R.id.avt_cp_cia_button_inquiry);
        // The send waits on the consent dialog, whose button is found by its label text.
        tapDialog(R.string.zenrovel_string_button_consent);
        await(() -> !server.contactRewards.isEmpty());

        JSONObject inquiry = server.contactRewards.get(0);
        assertEquals("ad-7", inquiry.getString("advertiseID"));
        assertEquals("설치했는데 캐시가 안 들어왔어요.", inquiry.getString("contents"));
        screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // The list's first row shows the inquiry just sent, by its mission title.
        assertEquals("앱 설치 미션", ((TextView) row(R.id.avt_cp_cla_wrap_list, 0).findViewById(R.id.avt_cp_lrcr_tv_title)).getText().toString());
    }
}
