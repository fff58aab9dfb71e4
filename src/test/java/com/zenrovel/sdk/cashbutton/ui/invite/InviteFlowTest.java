/*
 * Checks the invite screen for a member. The member's own code is shown and copied to the
 * clipboard. A friend's code typed in lower case is accepted and recorded as the inviter on the
 * server. Entering the same code again is refused with a toast, and the recorded inviter does not
 * change.
 */
package com.zenrovel.sdk.cashbutton.ui.invite;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class InviteFlowTest extends FlowTestSupport {

    /**
     * Sets screen back to main first, so the button tap lands on the main screen even on a second
     * call. It then follows into the code-entry screen, types the code and confirms.
     */
    private void enterCode(InviteFriendMainActivity main, String code) throws Exception {
        screen = main;
        tap(R.id.avt_cp_ifma_button_input_code);
        follow();
        type(R.id.avt_cp_iica_et_invite_code, code);
        tap(R.id.avt_cp_iica_input_code_confirm);
    }

    @Test
    public void theMemberCopiesItsCodeAndRedeemsAFriendsCodeOnce() throws Exception {
        // The friend is the user of the first device; newDevice and becomeMember then create a
        // separate member whose code and inviter are checked.
        CashButtonApiServer.User friend = server.userOf(androidID);
        newDevice();
        becomeMember("초대왕");
        CashButtonApiServer.User me = server.userOf(androidID);
        InviteFriendMainActivity main = Robolectric.buildActivity(InviteFriendMainActivity.class).setup().get();
        screen = main;

        assertEquals(me.inviteCode, text(R.id.avt_cp_ifma_tv_invite_code));
        tap(R.id.avt_cp_ifma_button_copy_invite_code);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Lower-casing the friend's code shows that entry does not depend on letter case.
        enterCode(main, friend.inviteCode.toLowerCase());
        await(() -> friend.userID.equals(me.invitedBy));
        enterCode(main, friend.inviteCode);
        await(() -> "이미 초대 코드를 입력했습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(friend.userID, me.invitedBy);
    }
}
