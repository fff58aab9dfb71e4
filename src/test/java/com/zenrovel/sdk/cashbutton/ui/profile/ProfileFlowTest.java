/*
 * Joins as a member with a phone number and nickname, then opens the profile screen and keeps it
 * in profileScreen so each edit can start from it again. One test edits nickname, email, gender,
 * birth year and phone number in turn, waiting each time for the server's profile to change. It
 * then checks the locally stored account values. The other test withdraws and checks that a new
 * guest account replaces the member.
 */
package com.zenrovel.sdk.cashbutton.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.entity.base.WindowStyleType;
import com.zenrovel.sdk.cashbutton.core.entity.parcel.WindowStyleParcel;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest extends FlowTestSupport {
    /**
     * Reference to the server's profile object for this device, read again by each await
     * condition.
     */
    private JSONObject profile;
    private ProfileActivity profileScreen;

    @Before
    public void openProfile() throws Exception {
        join("01055556666", "프로필왕");
        profile = server.userOf(androidID).profile;
        // The profile screen is started with a NORMAL window-style parcel under the extra key it
        // reads.
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("parcel:window-style", new WindowStyleParcel(WindowStyleType.NORMAL));
        screen = profileScreen = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    /**
     * Points screen back at the profile, clicks the given row and follows into the editing screen
     * it starts, so each edit begins from the profile whatever the last one left open.
     */
    private void edit(int row) throws Exception {
        screen = profileScreen;
        view(row).performClick();
        follow();
    }

    @Test
    public void theMemberEditsTheProfile() throws Exception {
        edit(R.id.avt_cp_pa_tv_nickname);
        type(R.id.avt_cp_pna_et_nickname, "새이름");
        tap(R.id.avt_cp_pna_button_next);
        await(() -> "새이름".equals(profile.optString("nickname")));
        // The nickname change ends with a confirm dialog, which is dismissed before the next edit.
        confirmDialog();

        edit(R.id.avt_cp_pa_tv_email_address);
        type(R.id.avt_cp_pea_et_email, "new@example.com");
        tap(R.id.avt_cp_pea_button_confirm);
        await(() -> "new@example.com".equals(profile.optString("email")));

        edit(R.id.avt_cp_pa_tv_gender);
        tap(R.id.avt_cp_pga_ly_gender_male);
        tap(R.id.avt_cp_pga_button_confirm);
        await(() -> "M".equals(profile.optString("gender")));

        edit(R.id.avt_cp_pa_tv_age);
        type(R.id.avt_cp_paa_et_age, "1985");
        tap(R.id.avt_cp_paa_button_next);
        await(() -> "1985".equals(profile.optString("birthDate")));

        edit(R.id.avt_cp_pa_tv_phone_number);
        type(R.id.avt_cp_ppaa_ed_phone_number, "01077778888");
        tap(R.id.avt_cp_ppaa_button_next);
        // The phone edit spans two screens: first the number, then the SMS code that the server
        // issued for that number.
        follow();
        type(R.id.avt_cp_ppaca_et_input_code, smsCode("01077778888"));
        tap(R.id.avt_cp_ppaca_button_confirm);
        PrefRepository.Account account = PrefRepository.Account.INSTANCE;
        // Waits on the local account's phone number, the value the phone flow stores last.
        await(() -> "01077778888".equals(account.getPhoneNumber()));

        assertEquals("01077778888", profile.getString("phone"));
        assertEquals("새이름", account.getNickname());
        assertEquals("new@example.com", account.getEmail());
        assertEquals("1985", account.getBirthYear());
    }

    @Test
    public void withdrawingRemovesTheMemberAndStartsAsANewGuest() throws Exception {
        String memberID = AppConstants.Account.INSTANCE.getUserID();
        view(R.id.avt_cp_pa_tv_account_withdraw).performClick();
        tapDialog(R.string.zenrovel_string_button_withdraw);
        // Waits until the device maps to a user with a different ID, meaning the server has
        // replaced the member with a new user.
        await(() -> server.userOf(androidID) != null && !memberID.equals(server.userOf(androidID).userID));
        confirmDialog();

        await(() -> screen.isFinishing());
        assertNotEquals(memberID, AppConstants.Account.INSTANCE.getUserID());
        assertEquals(UserProviderType.GUEST, PrefRepository.Account.INSTANCE.getProviderType());
    }
}
