/*
 * Runs the floating cash button the way a host activity attaches it, against the test server, with
 * waits that advance the clock. A shared start helper initialises the SDK at a given position,
 * registers an advertising ID through PlayServicesDevice, logs in, advances server time so coins
 * gather, and syncs settings and coins. Only then does it attach the layout and return what init
 * reports. Tests then tap, press back, drag, broadcast updates or switch on an inspection, and
 * wait with awaitClock for the visible result. One test instead snoozes the button and checks that
 * init reports no layout.
 */
package com.zenrovel.sdk.cashbutton.ui;

import static com.zenrovel.sdk.cashbutton.ui.HubSupport.awaitClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Looper;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.extension.CommonExtensionKt;
import com.zenrovel.sdk.cashbutton.core.flow.Flower;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.widget.ticker.TickerView;
import com.zenrovel.sdk.cashbutton.ui.inspection.InspectionActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The cash button as the app's MainActivity joins it: CashButtonLayout.init(activity, callback). */
@RunWith(RobolectricTestRunner.class)
public class CashButtonLayoutTest extends CashButtonTestSupport {
    /**
     * Kept in a field so tests can inspect the activities it started after start returns.
     */
    private AppCompatActivity activity;

    /**
     * Settings and coins are synced and awaited before init, so the layout is built from a store
     * that already holds a positive coin balance.
     */
    private CashButtonLayout start(CashButtonPosition position) throws Exception {
        initSdk(position);
        PlayServicesDevice.install(app, "ad-id-1");
        login();
        // Ten minutes of server time let coins gather for the user before the first coin sync.
        server.passTime(10 * 60_000);
        boolean[] settings = {false};
        AppDataStore.INSTANCE.appStartSynchronization(() -> { settings[0] = true; return kotlin.Unit.INSTANCE; });
        awaitClock(() -> settings[0]);
        AppDataStore.Coin.INSTANCE.synchronization();
        awaitClock(() -> AppDataStore.Coin.INSTANCE.getBalance() > 0);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CashButtonLayout[] layout = {null};
        // init hands over the layout through a callback, and the array slot is polled until that
        // callback has run.
        CashButtonLayout.init(activity, cashButton -> layout[0] = cashButton);
        awaitClock(() -> layout[0] != null);
        return layout[0];
    }

    /**
     * Builds a DragEvent through its static obtain method by reflection. Only the action, a
     * plain-text clip description labelled CashButton and the result flag are set; every
     * coordinate and the remaining objects are zero or null.
     */
    private static DragEvent drag(int action, boolean result) {
        return ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain",
                ClassParameter.from(int.class, action), ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f),
                ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f), ClassParameter.from(int.class, 0),
                ClassParameter.from(Object.class, null),
                ClassParameter.from(ClipDescription.class, new ClipDescription("CashButton", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN})),
                ClassParameter.from(ClipData.class, null), ClassParameter.from(android.view.SurfaceControl.class, null),
                ClassParameter.from(com.android.internal.view.IDragAndDropPermissions.class, null),
                ClassParameter.from(boolean.class, result));
    }

    @Test
    public void tapCollectsCoinsOpensTheSheetBackClosesItAndADropHidesTheButton() throws Exception {
        CashButtonLayout layout = start(CashButtonPosition.START);
        // The START position places the button in the bottom start corner.
        View button = layout.findViewById(R.id.avt_cp_base_cashButtonView);
        assertEquals(Gravity.BOTTOM | Gravity.START, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        boolean[] synced = {false};
        AppDataStore.Cash.INSTANCE.synchronization((cash, updated) -> { synced[0] = true; return kotlin.Unit.INSTANCE; });
        awaitClock(() -> synced[0]);
        int cashBefore = AppDataStore.Cash.INSTANCE.getBalance();

        button.performClick();
        // The tap docks the layout open, and the dock state turning true marks the sheet as shown.
        awaitClock(layout::getDockState);
        // the coins are saved, the coin flies, and the balance goes up by the acquired coin
        awaitClock(() -> AppDataStore.Cash.INSTANCE.getBalance() == cashBefore + 1);
        // A positive start time shows that the coin animation was recorded.
        assertTrue(PrefRepository.CashButton.INSTANCE.getAnimStartTime() > 0);
        assertTrue(server.userOf(androidID).cash > 0);
        // The ticker shows the new balance in the same locale format that getToLocale produces.
        awaitClock(() -> CommonExtensionKt.getToLocale(cashBefore + 1).equals(((TickerView) layout.findViewById(R.id.avt_cp_base_tv_balance)).getText()));

        List<Boolean> closes = new ArrayList<>();
        // With the sheet open, the first back press passes false and closes it. With the sheet
        // closed, the second passes true, which gives [false, true].
        layout.onBackPressed(closes::add);
        awaitClock(() -> !layout.getDockState());
        layout.onBackPressed(closes::add);
        assertEquals(List.of(false, true), closes);

        // a long press shows the drop zone; dropping the button in it hides the button
        button.performLongClick();
        View dropZone = layout.findViewById(R.id.avt_cp_base_drop_zone_view);
        // The drop zone's drag listener is read out of View's internal listener info, because View
        // offers no getter for it.
        View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(dropZone, "mListenerInfo"), "mOnDragListener");
        // The listener has to accept the drag start, since Android delivers later drag events only
        // to views that returned true for it.
        assertTrue(listener.onDrag(dropZone, drag(DragEvent.ACTION_DRAG_STARTED, false)));
        listener.onDrag(dropZone, drag(DragEvent.ACTION_DROP, false));
        // The ended event carries result true, marking a successful drop; after it the button is
        // hidden and the dismiss broadcast has gone out.
        listener.onDrag(dropZone, drag(DragEvent.ACTION_DRAG_ENDED, true));
        assertFalse(layout.getCashButtonVisibility());
        assertTrue(broadcasts().contains(Flower.INSTANCE.getACTION_NAME_CASH_BUTTON_DISMISS()));
    }

    @Test
    public void coinsGatheredInTheSessionShowOnTheButtonAndATapMovesOneToBothBalances() throws Exception {
        CashButtonLayout layout = start(CashButtonPosition.START);
        TextView coins = layout.findViewById(R.id.avt_cp_cwl_tv_coin);
        // more coins gather; the event dispatcher's poll reads them
        server.passTime(5 * 60_000);
        AppDataStore.Coin.INSTANCE.synchronization();
        // Five more minutes bring the balance to at least 15 coins. The exact count is read back,
        // not assumed.
        awaitClock(() -> AppDataStore.Coin.INSTANCE.getBalance() >= 15);
        int gathered = AppDataStore.Coin.INSTANCE.getBalance();
        // The coin label follows the store's balance without any tap.
        awaitClock(() -> String.valueOf(gathered).contentEquals(coins.getText()));

        layout.findViewById(R.id.avt_cp_base_cashButtonView).performClick();
        TickerView balance = layout.findViewById(R.id.avt_cp_base_tv_balance);
        // One tap moves one coin: the label drops by one, and the cash balance goes from 0 to 1,
        // on the server as well.
        awaitClock(() -> String.valueOf(gathered - 1).contentEquals(coins.getText()) && "1".contentEquals(balance.getText()));
        assertEquals(1, AppDataStore.Cash.INSTANCE.getBalance());
        assertEquals(1, server.userOf(androidID).cash);
    }

    @Test
    public void duringAnInspectionATapShowsTheToastThenTheInspectionScreen() throws Exception {
        CashButtonLayout layout = start(CashButtonPosition.END);
        // Set after start, so the login and syncs ran without an inspection and only the tap meets
        // it.
        server.inspection = new JSONObject().put("startDateTime", "2024-03-01T01:00:00.000+09:00")
                .put("endDateTime", "2024-03-01T05:00:00.000+09:00").put("message", "서버를 옮기고 있습니다.").put("link", "");
        try {
            layout.findViewById(R.id.avt_cp_base_cashButtonView).performClick();
            awaitClock(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            // Cleared in finally so that a timed-out wait still leaves the server without an
            // inspection.
            server.inspection = null;
        }
        assertEquals(activity.getString(R.string.zenrovel_string_message_inspection_toast), ShadowToast.getTextOfLatestToast());
        // The sheet stays closed during an inspection.
        assertFalse(layout.getDockState());
        // The started intent is used to build the inspection screen, which shows the message the
        // server sent.
        InspectionActivity screen = Robolectric.buildActivity(InspectionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("서버를 옮기고 있습니다.", ((TextView) screen.findViewById(R.id.avt_cp_ia_tv_message)).getText().toString());
        // the next answer ends the inspection (no state is left to the tests that follow)
        login();
    }

    @Test
    public void receiverHidesOnConfigUpdateAndRebindsBalanceAndNickname() throws Exception {
        CashButtonLayout layout = start(CashButtonPosition.END);
        View button = layout.findViewById(R.id.avt_cp_base_cashButtonView);
        // The END position places the button in the bottom end corner.
        assertEquals(Gravity.BOTTOM | Gravity.END, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);

        // whichever balance sync lands last, the server's balance is what shows
        server.userOf(androidID).cash = 1234;
        AppDataStore.Cash.INSTANCE.synchronization((cash, updated) -> kotlin.Unit.INSTANCE);
        awaitClock(() -> "1,234".equals(((TickerView) layout.findViewById(R.id.avt_cp_base_tv_balance)).getText()));

        // The provider type and nickname are written straight to preferences, and profileUpdate
        // then has the layout show the new nickname.
        PrefRepository.Account.INSTANCE.setProviderType(com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType.RECOVERY);
        PrefRepository.Account.INSTANCE.setNickname("부자");
        Flower.INSTANCE.profileUpdate();
        awaitClock(() -> "부자".contentEquals(((TextView) layout.findViewById(R.id.avt_cp_base_tv_nickname)).getText()));

        // A config update hides the button and leaves the sheet closed.
        Flower.INSTANCE.configActiveUpdate();
        awaitClock(() -> button.getVisibility() == View.GONE);
        assertFalse(layout.getDockState());
        assertNotNull(activity);
    }

    @Test
    public void aSnoozedButtonIsReportedAsNoLayout() throws Exception {
        initSdk(CashButtonPosition.START);
        // The snooze is set before init.
        com.zenrovel.sdk.cashbutton.CashButtonConfig.setCashButtonSnoozeOn(1);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<CashButtonLayout> reported = new ArrayList<>();
        CashButtonLayout.init(activity, reported::add);
        // The single null shows that the callback ran once, before init returned, and received no
        // layout.
        assertEquals(java.util.Collections.singletonList(null), reported);
        assertEquals(null, activity.findViewById(R.id.zenrovel_cashbutton_sdk_container));
    }
}
