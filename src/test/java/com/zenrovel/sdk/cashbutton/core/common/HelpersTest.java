/*
 * Tests the SDK's helper objects for guide popups, attendance, screen landing and account checks,
 * each driven against a real activity and, where the server is needed, a logged-in guest. Dialogs
 * and toasts are found through Robolectric's latest-dialog and toast shadows, and started screens
 * through the next started activity or service. Preferences are set up front to put a helper into
 * the case under test. Mission settings changed on the server are put back in finally blocks,
 * because the server is shared by the class's tests.
 */
package com.zenrovel.sdk.cashbutton.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.entity.base.AppLandingType;
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.ResMission;
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel;
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiMission;
import com.zenrovel.sdk.cashbutton.core.widget.dialog.AttendanceMissionPopupDialog;
import com.zenrovel.sdk.cashbutton.core.widget.dialog.CashBoxGuidePopupDialog;
import com.zenrovel.sdk.cashbutton.core.widget.dialog.NotifyGuidePopupDialog;
import com.zenrovel.sdk.cashbutton.core.widget.popup.AttendanceUserGuidePopupLayout;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends CashButtonTestSupport {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        initSdk(CashButtonPosition.END);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void appStart() throws Exception {
        boolean[] done = {false};
        AppDataStore.INSTANCE.appStartSynchronization(() -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> done[0]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class name of the next started activity, or the intent's action when it has no
     * component, or null when nothing was started; each call consumes one started intent.
     */
    private String startedClass() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void notifyGuideWaitsThreeDaysThenTurnsTheBarOnOnce() throws Exception {
        appStart();
        // A first show two days ago is too early, so no dialog appears; with three days ago the
        // guide is shown.
        PrefRepository.DashBoard.INSTANCE.setFirstShowDay(DateTime.now().minusDays(2).toString());
        NotifyHelper.INSTANCE.showGuidePopup(activity);
        assertNull(ShadowDialog.getLatestDialog());

        PrefRepository.DashBoard.INSTANCE.setFirstShowDay(DateTime.now().minusDays(3).toString());
        NotifyHelper.INSTANCE.showGuidePopup(activity);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof NotifyGuidePopupDialog && guide.isShowing());
        // Turning the bar on closes the guide, stores the choice and the first-guide flag, sets a
        // next show time in the future and starts the notification service.
        guide.findViewById(R.id.avt_cp_cpng_tv_notify_on).performClick();

        assertFalse(guide.isShowing());
        assertTrue(PrefRepository.Account.INSTANCE.getAllowNotificationBar());
        assertTrue(PrefRepository.NotificationBar.INSTANCE.getShowFirstGuidePopup());
        assertTrue(PrefRepository.NotificationBar.INSTANCE.getShowDateTime() > System.currentTimeMillis());
        assertTrue(shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName().endsWith("CashNotifyService"));
        // with the bar on, no guide is offered again
        NotifyHelper.INSTANCE.showGuidePopup(activity);
        // The latest dialog is still the same one, so no new guide was created.
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cashBoxGuideAsksForTheBarBeforeItsStatusBarLanding() {
        List<CashBoxGuidePopupDialog.PopupActionType> actions = new ArrayList<>();
        // actions::add records each action that the dialog reports to its listener.
        CashBoxGuidePopupDialog guide = new CashBoxGuidePopupDialog(activity, actions::add);
        guide.show();
        assertEquals(activity.getString(R.string.zenrovel_string_cash_box_toast_is_not_available_info_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.avt_cp_cbgup_ly_notify_service).getVisibility());

        // While the bar is off, the do-not-show control only shows a toast and reports nothing.
        // Once the switch turns the bar on, the control reports LANDING and the close button
        // reports DISMISS.
        guide.findViewById(R.id.avt_cp_cbgup_iv_cash_box_status_bar_do_not_show).performClick();
        assertEquals("알림창 상태바를 켜주세요", ShadowToast.getTextOfLatestToast());
        assertTrue(actions.isEmpty());

        guide.findViewById(R.id.avt_cp_cbgup_switch_notify_service).performClick();
        assertTrue(PrefRepository.Account.INSTANCE.getAllowNotificationBar());
        guide.findViewById(R.id.avt_cp_cbgup_iv_cash_box_status_bar_do_not_show).performClick();
        guide.findViewById(R.id.avt_cp_ccbgp_iv_close).performClick();
        assertEquals(List.of(CashBoxGuidePopupDialog.PopupActionType.LANDING, CashBoxGuidePopupDialog.PopupActionType.DISMISS), actions);
        assertFalse(guide.isShowing());
    }

    @Test
    public void attendanceIsPostedAndAReachedStepPaysItsReward() throws Exception {
        login();
        // Setting the attendance mission makes the app-start sync enable it; finally resets it to
        // empty for the other tests.
        server.settings.getJSONObject("mission").put("attendance", "attendance");
        try {
            appStart();
        } finally {
            server.settings.getJSONObject("mission").put("attendance", "");
        }
        AttendanceMissionHelper.INSTANCE.action(activity);
        await(() -> ShadowDialog.getLatestDialog() instanceof AttendanceMissionPopupDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.avt_cp_capdl_rcv_event_list);
        // Idles so the RecyclerView lays out its rows before they are read.
        idle();
        View firstDay = list.getChildAt(0);
        assertEquals("10캐시 받기", ((TextView) firstDay.findViewById(R.id.avt_cp_lra_button_action)).getText().toString());
        // the third day is not reached yet: dimmed
        assertEquals(0.3f, list.getChildAt(1).getAlpha(), 0.01f);

        // Claiming the first day's reward pays 10 cash on the server and, after the list rebinds,
        // disables that day's button.
        firstDay.findViewById(R.id.avt_cp_lra_button_action).performClick();
        await(() -> "10캐시 보상이 적립되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, server.userOf(androidID).cash);
        idle();
        assertFalse(list.getChildAt(0).findViewById(R.id.avt_cp_lra_button_action).isEnabled());

        popup.findViewById(R.id.avt_cp_capdl_iv_close).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup also clears the helper's popup flag.
        assertFalse(AttendanceMissionHelper.INSTANCE.getHasPopup());
    }

    @Test
    public void theAttendanceGuideArrivingAfterItsScreenClosedIsNotShown() throws Exception {
        login();
        JSONObject mission = server.settings.getJSONObject("mission");
        mission.put("attendance", "attendance").getJSONObject("guide").getJSONObject("attendance").put("show", true);
        server.attendance.put("popupImgUrl", "https://reward.example/guide.png");
        try {
            appStart();
            ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
            AttendanceUserGuidePopupLayout guide = new AttendanceUserGuidePopupLayout(host.get(), null);
            // The guide is asked to show, and its host is destroyed before the looper runs, so the
            // guide's answer arrives after its screen has closed.
            guide.show(0L);
            host.pause().stop().destroy();
            idle();
            // answers come in order: once this one is in, the guide's has been handled
            boolean[] answered = {false};
            ApiMission.INSTANCE.getMissionUserPopup(new IEnvelopeCallback<ResMission>() {
                public void onSuccess(ResMission success) { answered[0] = true; }
                public void onFailure(EnvelopeFailure failure) { answered[0] = true; }
            });
            await(() -> answered[0]);
        } finally {
            mission.put("attendance", "").getJSONObject("guide").getJSONObject("attendance").put("show", false);
            server.attendance.put("popupImgUrl", "");
        }
        // No guide show time was stored, which means the late guide was dropped.
        assertEquals(0L, PrefRepository.PopupAttendanceMission.INSTANCE.getShowGuideDateTime());
    }

    @Test
    public void landingOpensTheScreenOfEachType() {
        // NONE opens no screen and only shows the common error toast.
        LandingHelper.INSTANCE.executeLanding(activity, AppLandingType.NONE, "");
        assertEquals(activity.getString(R.string.zenrovel_string_message_error_common), ShadowToast.getTextOfLatestToast());

        AppLandingType[] tabs = {AppLandingType.INVENTORY, AppLandingType.OFFERWALL, AppLandingType.NEWSPICK, AppLandingType.ITEMPICK};
        BottomTabMenuType[] expected = {BottomTabMenuType.INVENTORY, BottomTabMenuType.OFFERWALL, BottomTabMenuType.NEWS, BottomTabMenuType.PICK};
        // Each tab type opens the main screen with a parcel that names the matching bottom tab.
        for (int i = 0; i < tabs.length; i++) {
            LandingHelper.INSTANCE.executeLanding(activity, tabs[i], "");
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertTrue(intent.getComponent().getClassName().endsWith("ui.main.MainActivity"));
            assertEquals(expected[i], ((MainParcel) intent.getParcelableExtra("parcel:bottom-tab-type")).getBottomTabMenuType());
        }
        LandingHelper.INSTANCE.executeLanding(activity, AppLandingType.NOTICE, "");
        assertTrue(startedClass().endsWith("ui.notice.NoticeListActivity"));
        // An external link with an empty URL starts nothing; with a URL it starts a VIEW intent.
        LandingHelper.INSTANCE.executeLanding(activity, AppLandingType.EXTERNAL_LINK, "");
        assertNull(startedClass());
        LandingHelper.INSTANCE.executeLanding(activity, AppLandingType.EXTERNAL_LINK, "https://reward.example/event");
        assertEquals(Intent.ACTION_VIEW, startedClass());
    }

    @Test
    public void aGuestIsAskedToJoinBeforeAProtectedAction() {
        boolean[] ran = {false};
        // For a guest, a protected action brings up a dialog instead of running; the dialog's
        // positive button opens registration.
        PrefRepository.Account.INSTANCE.setProviderType(UserProviderType.GUEST);
        VerifyAccountLinkHelper.INSTANCE.verifyAccount(activity, VerifyAccountActionType.PICK, () -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.zenrovel_string_verify_account_action_pick),
                ((TextView) ask.findViewById(R.id.avt_cp_cmdl_tv_message)).getText().toString());
        ask.findViewById(R.id.avt_cp_cmdl_button_positive).performClick();
        assertFalse(ask.isShowing());
        assertFalse(ran[0]);
        assertTrue(startedClass().endsWith("ui.account.register.AccountRegisterActivity"));

        // cash is asked for only at whole thousands: 3050 passes, 3000 asks
        AppDataStore.Cash.INSTANCE.updateValue(3050);
        // 3050 runs the action straight away, while 3000 shows the join dialog with the amount in
        // its message.
        VerifyAccountLinkHelper.INSTANCE.verifyAccount(activity, VerifyAccountActionType.ACQUIRE_CASH, () -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        assertTrue(ran[0]);
        AppDataStore.Cash.INSTANCE.updateValue(3000);
        VerifyAccountLinkHelper.INSTANCE.verifyAccount(activity, VerifyAccountActionType.ACQUIRE_CASH, () -> Unit.INSTANCE);
        assertEquals("3000 캐시를 받으려면 회원가입이 필요합니다.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.avt_cp_cmdl_tv_message)).getText().toString());

        ran[0] = false;
        // A recovery user passes the check, so the action runs.
        PrefRepository.Account.INSTANCE.setProviderType(UserProviderType.RECOVERY);
        VerifyAccountLinkHelper.INSTANCE.verifyAccount(activity, VerifyAccountActionType.PICK, () -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        assertTrue(ran[0]);
    }
}
