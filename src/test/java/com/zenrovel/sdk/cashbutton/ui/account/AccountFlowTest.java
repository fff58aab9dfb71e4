/*
 * Drives the account screens through their views against the test server, then checks what the
 * server record and the app's preferences hold. The tests cover a guest joining as a member, the
 * trimming of nickname and email, and a fresh install recovering a member by phone and a mailed
 * code. They also cover the refusal of a wrong SMS code and stepping back through the join one
 * screen at a time.
 */
package com.zenrovel.sdk.cashbutton.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest extends FlowTestSupport {

    @Test
    public void aGuestJoinsAndBecomesAMember() throws Exception {
        // The nickname goes to the current guest first, and newDevice then makes a different
        // guest, so during the join this nickname belongs to another user.
        server.userOf(androidID).profile.put("nickname", "부자왕");
        newDevice();
        // Read after newDevice, so this is the new install's guest, whose record the join must
        // turn into a member.
        CashButtonApiServer.User guest = server.userOf(androidID);

        joinUpToNickname("01012345678", "부자왕");
        // another user's nickname is refused: the screen stays at the nickname step
        await(() -> server.requests.contains("GET /user/nickname"));
        // Checked only after the nickname request has reached the server, so the screen has had
        // its chance to move on.
        assertTrue(view(R.id.avt_cp_ajnf_et_nickname).isShown());
        type(R.id.avt_cp_ajnf_et_nickname, "새부자");
        tap(R.id.avt_cp_ajnf_button_next);
        joinFromGender("rich@example.com");

        // The user ID stays the same: the join upgrades this guest rather than creating a new
        // user.
        assertEquals(guest.userID, AppConstants.Account.INSTANCE.getUserID());
        assertEquals("recovery", guest.profile.getString("provider"));
        assertEquals("01012345678", guest.profile.getString("phone"));
        assertEquals("새부자", PrefRepository.Account.INSTANCE.getNickname());
        assertEquals("F", guest.profile.getString("gender"));
        assertEquals("1990", PrefRepository.Account.INSTANCE.getBirthYear());
        // The recovery code shown at the end of the join is the server's providerUserID for the
        // member.
        assertEquals(guest.profile.getString("providerUserID"), text(R.id.avt_cp_ajcf_tv_recovery_code));
    }

    @Test
    public void spacesAroundTheNicknameAndEmailAreLeftOut() throws Exception {
        CashButtonApiServer.User guest = server.userOf(androidID);
        // The trailing space and the surrounding spaces are typed as they are; the assertions read
        // what the server stored.
        joinUpToNickname("01088889999", "공백왕 ");
        joinFromGender(" space@example.com ");

        assertEquals("공백왕", guest.profile.getString("nickname"));
        assertEquals("space@example.com", guest.profile.getString("email"));
    }

    @Test
    public void aNewInstallRecoversTheMemberByPhone() throws Exception {
        join("01022223333", "복구왕");
        String memberID = AppConstants.Account.INSTANCE.getUserID();
        // The preferences are cleared and a new guest logs in, while the member's record stays on
        // the server.
        newDevice();

        screen = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        tap(R.id.avt_cp_arf_button_recovery);
        tap(R.id.avt_cp_arcf_button_lost);
        type(R.id.avt_cp_arpvf_et_phone_number, "01022223333");
        tap(R.id.avt_cp_arpvf_button_next);
        type(R.id.avt_cp_arpvcf_et_verify_code, smsCode("01022223333"));
        tap(R.id.avt_cp_arpvcf_button_confirm);
        // the code went to the member's mail
        await(() -> !server.mails.isEmpty());
        // Closes the message dialog that the confirm step brings up, before the code field is
        // used.
        confirmDialog();
        type(R.id.avt_cp_arcf_et_code, server.mails.get(0).getString("recoveryCode"));
        tap(R.id.avt_cp_arcf_button_next);

        // Recovery has finished once the app holds the member's user ID in place of the new
        // guest's.
        await(() -> memberID.equals(AppConstants.Account.INSTANCE.getUserID()));
        assertEquals("복구왕", PrefRepository.Account.INSTANCE.getNickname());
    }

    @Test
    public void aWrongCodeIsRefusedAndCleared() throws Exception {
        screen = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        tap(R.id.avt_cp_arf_button_join);
        type(R.id.avt_cp_ajpvf_et_phone_number, "01044445555");
        tap(R.id.avt_cp_ajpvf_button_next);
        // Picks a code that differs from the real one: 000000, unless the real code is 000000, and
        // then 111111.
        String wrong = smsCode("01044445555").equals("000000") ? "111111" : "000000";
        type(R.id.avt_cp_ajpvcf_et_phone_verify_input, wrong);
        tap(R.id.avt_cp_ajpvcf_button_confirm);
        confirmDialog();

        // After a refusal the field is emptied, confirm is disabled, and no verification for this
        // phone is marked verified on the server.
        assertEquals("", text(R.id.avt_cp_ajpvcf_et_phone_verify_input));
        assertFalse(view(R.id.avt_cp_ajpvcf_button_confirm).isEnabled());
        assertTrue(server.verifications.values().stream().noneMatch(v -> v.optString("phone").equals("01044445555") && v.optBoolean("verified")));
    }

    @Test
    public void backGoesOneJoinStepBackAtATime() throws Exception {
        joinUpToNickname("01066667777", "뒤로왕");
        tap(R.id.avt_cp_ajgf_ly_gender_male);
        tap(R.id.avt_cp_ajgf_button_next);
        // Waits until the age step is showing before going back.
        view(R.id.avt_cp_ajaf_et_age);

        // The first back press returns to the gender step; the second returns to the nickname
        // step.
        screen.onBackPressed();
        assertTrue(view(R.id.avt_cp_ajgf_button_next).isShown());
        screen.onBackPressed();
        assertTrue(view(R.id.avt_cp_ajnf_et_nickname).isShown());
    }
}
