/*
 * Two Robolectric tests drive the settings tab through its own views and dialogs. Documents are
 * seeded with AppTest's put before start() and read back with get by collection/id path. The first
 * test signs in and checks the profile and the fallback nickname, including on a post written from
 * the community tab. It then saves a new name and a picked picture, stores the comment-alarm
 * choice, and claims a ribbon twice within the cool-down. The second test logs out, places a gift
 * list on the user document and accepts it on the next sign-in, then withdraws the member. Each UI
 * action is followed by idle() so queued callbacks finish before the asserts.
 */
package meant.BeRich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import meant.BeRich.object.ServerSettings;
import meant.BeRich.util.AppGlobals;

public class SettingTest extends AppTest {
    @Test
    public void signsInSavesTheProfileAndGrantsOneRibbonPerCoolDown() {
        // Seeded before start() so the setting document exists when the app launches.
        put("setting/android", Map.of("ribbonCool", 60L));
        start();
        // The global settings object is also replaced by hand, so the cool-down used by the ribbon
        // button is fixed at 60 whatever start() loaded into it.
        AppGlobals.moaSetting = new ServerSettings();
        AppGlobals.moaSetting.setRibbonCool(60);
        SettingFragment setting = AppGlobals.fragmentSetting;
        View view = setting.getView();
        // The same view object is checked again after signIn, so the tab is expected to switch the
        // logged-in section to VISIBLE in place.
        assertEquals(View.GONE, view.findViewById(R.id.state_login).getVisibility());
        signIn();
        FirebaseUser user = AppGlobals.firebaseAuth.getCurrentUser();
        assertEquals("kakao1000000001@kakao.com", user.getEmail());
        assertEquals(View.VISIBLE, view.findViewById(R.id.state_login).getVisibility());
        assertEquals(9L, AppGlobals.userInfo.getLevel());
        // the Kakao user has no nickname: the fallback names them on the tab and on a new post
        assertEquals("닉네임없음", ((TextView) view.findViewById(R.id.nickname)).getText().toString());
        // Pager index 2 is the community tab, whose menu holds the edit and ok items; nothing else
        // was seeded in post, so the new post is the adapter's first item.
        AppGlobals.viewPager.setCurrentItem(2, false);
        shadowOf(activity).clickMenuItem(R.id.btn_editmode);
        idle();
        ((TextView) activity.getSupportFragmentManager().findFragmentByTag("writing").getView().findViewById(R.id.contents)).setText("hello");
        shadowOf(activity).clickMenuItem(R.id.btn_ok);
        idle();
        assertEquals("닉네임없음", get("post/" + AppGlobals.fragmentCommunity.customAdapter.getItem(0).getId()).get("nickname"));

        // Item 0 of the profile dialog opens the editor fragment tagged "profile"; the second test
        // uses item 1 for logout.
        view.findViewById(R.id.profile_setting).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        ProfileEditFragment profile = (ProfileEditFragment) activity.getSupportFragmentManager().findFragmentByTag("profile");
        ((TextView) profile.getView().findViewById(R.id.nickname)).setText("rich");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/2");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        profile.getView().findViewById(R.id.thumbnail_profile).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(activity).clickMenuItem(R.id.btn_ok);
        idle();
        assertEquals("rich", user.getDisplayName());
        // The photo must be a Storage download URL for images/profile/<uid>.jpg that carries a
        // token; %2F is the encoded slash of the object path.
        assertTrue(user.getPhotoUrl().toString().contains("/o/images%2Fprofile%2F" + user.getUid() + ".jpg?alt=media&token="));
        assertEquals("rich", ((TextView) view.findViewById(R.id.nickname)).getText().toString());

        view.findViewById(R.id.set_comm_alarm_off).performClick();
        // Item 1 of the alarm dialog is the "off" choice: it is stored as comm_alarm_off true on
        // the user document and shown with the matching string.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(true, get("users/" + user.getUid()).get("comm_alarm_off"));
        assertEquals(activity.getString(R.string.value_comm_alarm_off_true), ((TextView) view.findViewById(R.id.value_comm_alarm_off)).getText().toString());

        // the rewarded ad grants a ribbon; a second one within the cool-down is refused
        view.findViewById(R.id.get_ribbon).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_got_ribbon), ShadowToast.getTextOfLatestToast());
        assertEquals(1L, get("users/" + user.getUid()).get("ribbon"));
        // After one grant the button is disabled, and the second click is refused, so both the
        // stored count and the in-memory count stay at 1.
        assertFalse(view.findViewById(R.id.get_ribbon).isEnabled());
        view.findViewById(R.id.get_ribbon).performClick();
        idle();
        assertEquals(1L, get("users/" + user.getUid()).get("ribbon"));
        assertEquals(1L, AppGlobals.userInfo.getRibbon());
    }

    @Test
    public void sendsTheGiftThenLogsOutAndLeaves() {
        start();
        signIn();
        String uid = AppGlobals.firebaseAuth.getCurrentUser().getUid();
        View view = AppGlobals.fragmentSetting.getView();

        // Item 1 of the profile dialog asks to log out; its positive button signs out and hides
        // the logged-in section.
        view.findViewById(R.id.profile_setting).performClick();
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(AppGlobals.firebaseAuth.getCurrentUser());
        assertEquals(View.GONE, view.findViewById(R.id.state_login).getVisibility());

        // The gift list is written straight to the user document while signed out. The next signIn
        // therefore finds a pending gift and opens the confirm dialog. Accepting it shows the sent
        // message and leaves the stored list empty.
        List<String> gift = new ArrayList<>(Arrays.asList("https://firebasestorage.googleapis.com/gift1.png"));
        AppGlobals.firebaseDB.collection("users").document(uid).update("gift", gift);
        signIn();
        assertEquals(activity.getString(R.string.msg_confirm_gift), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_sended_gift), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(((List<?>) get("users/" + uid).get("gift")).isEmpty());

        // Withdrawal needs one confirmation; afterwards no user is signed in and the same email
        // and password no longer sign in.
        view.findViewById(R.id.set_member_out).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(AppGlobals.firebaseAuth.getCurrentUser());
        assertFalse(AppGlobals.firebaseAuth.signInWithEmailAndPassword("kakao1000000001@kakao.com", "1000000001_kakao").isSuccessful());
    }
}
