/*
 * Builds the SDK's header and button widgets inside a plain activity and checks what they show and
 * do once the data store holds values from the test server. Each test starts from an initialised
 * SDK and an empty frame layout set as the activity's content, and widgets are added to it so that
 * they are attached when clicked. Tests that need server-backed counts first run the app-start
 * sync and then the specific syncs, waiting on flags set by their callbacks, before building the
 * widget that reads those values.
 */
package com.zenrovel.sdk.cashbutton.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.widget.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class HeaderAndButtonsTest extends CashButtonTestSupport {
    /**
     * Built anew for each test, so activities and views started in one test are not seen in
     * another.
     */
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() throws Exception {
        initSdk(CashButtonPosition.END);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    @Test
    public void headerTicksTheBalanceAndItsTapOpensTheHistoryClearingTheDot() {
        // The balance goes into the data store before the header is built, so the header's first
        // display already shows it.
        AppDataStore.Cash.INSTANCE.updateValue(12345);
        // Marks the balance as new. The header then shows a dot, which the later tap clears.
        PrefRepository.IsNew.INSTANCE.setCashBalance(true);
        // Attributes set the title and switch on both the balance display and its tap action.
        HeaderBaseView header = new HeaderBaseView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "캐시").addAttribute(R.attr.hbv_visible_balance, "true")
                .addAttribute(R.attr.hbv_action_balance, "true").build());
        content.addView(header);

        TickerView ticker = header.findViewById(R.id.avt_cp_chbl_tv_header_balance);
        assertEquals("캐시", ((TextView) header.findViewById(R.id.avt_cp_chbl_tv_header_title)).getText().toString());
        // The ticker formats the balance with thousands separators, so 12345 shows as 12,345.
        assertEquals("12,345", ticker.getText());
        AppDataStore.Cash.INSTANCE.updateValue(20000);
        // The header is told to refresh after the store changes, which brings 20000 onto the
        // ticker as 20,000.
        header.refreshBalance();
        assertEquals("20,000", ticker.getText());
        assertEquals(View.VISIBLE, header.findViewById(R.id.avt_cp_chbl_vw_header_balance_dot).getVisibility());

        // One tap on the balance row hides the dot, clears the stored new-balance flag and opens
        // the cash history list.
        header.findViewById(R.id.avt_cp_chbl_ly_balance).performClick();
        assertEquals(View.GONE, header.findViewById(R.id.avt_cp_chbl_vw_header_balance_dot).getVisibility());
        assertFalse(PrefRepository.IsNew.INSTANCE.getCashBalance());
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("ui.history.CashHistoryListActivity"));
    }

    @Test
    public void ticketButtonCountsBothTicketKindsAndAnswersATapAfterItsPulse() throws Exception {
        login();
        // One flag per sync (app start, cash tickets, video tickets), each set by its own
        // callback.
        boolean[] synced = {false, false, false};
        AppDataStore.INSTANCE.appStartSynchronization(() -> {
            synced[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> synced[0]);
        // the server's limits are 5 cash and 3 video tickets a day; one cash ticket is taken already
        server.settings.getJSONObject("ticket").getJSONObject("cash").put("limitCount", 5);
        AppDataStore.TicketCondition.INSTANCE.synchronization(status -> {
            synced[1] = true;
            return Unit.INSTANCE;
        });
        AppDataStore.RvTicketCondition.INSTANCE.synchronization(status -> {
            synced[2] = true;
            return Unit.INSTANCE;
        });
        await(() -> synced[1] && synced[2]);

        // Built with no attributes, then update reads the synced ticket conditions into its count.
        TicketButtonView button = new TicketButtonView(activity, null);
        content.addView(button);
        button.update();
        // The button shows one total that covers both ticket kinds, and its amount label shows the
        // same number as text.
        assertEquals(8, button.getCount());
        assertEquals("8", ((TextView) button.findViewById(R.id.avt_cp_ctbl_ticket_button_amount)).getText().toString());

        boolean[] tapped = {false};
        // action only registers the tap handler; nothing runs until the button is clicked.
        button.action(() -> {
            tapped[0] = true;
            return Unit.INSTANCE;
        });
        // the tap is taken once the clock passes the button's 500 ms debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        // Right after the click the handler has not run yet. It runs only after later work on the
        // looper, which the await lets happen.
        assertFalse(tapped[0]);
        await(() -> tapped[0]);
    }

    @Test
    public void ticketAcquireButtonTellsADayLongPeriodInHours() throws Exception {
        boolean[] synced = {false};
        // A period of 86400 seconds is one full day, which the button states as 24 hours.
        server.settings.getJSONObject("ticket").getJSONObject("cash").put("period", 86400);
        try {
            AppDataStore.AppSettings.INSTANCE.synchronization(() -> {
                synced[0] = true;
                return Unit.INSTANCE;
            });
            await(() -> synced[0]);
        } finally {
            // Put back to 1 in finally so later tests see the usual period even if the sync wait
            // fails.
            server.settings.getJSONObject("ticket").getJSONObject("cash").put("period", 1);
        }
        TicketAcquireButtonView button = new TicketAcquireButtonView(activity, null);
        // Selects the cash ticket type, whose synced settings fill the description text checked
        // next.
        button.initialize(activity, TicketAcquireButtonView.TYPE_CASH_TICKET);
        assertEquals("24시간마다 최대 5장", ((TextView) button.findViewById(R.id.avt_acquire_tv_des)).getText().toString());
    }

    @Test
    public void cashBoxButtonShowsTheDaysBoxOnlyWhileTheCashBoxIsUsed() throws Exception {
        login();
        boolean[] synced = {false, false};
        AppDataStore.INSTANCE.appStartSynchronization(() -> {
            synced[0] = true;
            return Unit.INSTANCE;
        });
        AppDataStore.CashBox.INSTANCE.synchronization(() -> {
            synced[1] = true;
            return Unit.INSTANCE;
        });
        await(() -> synced[0] && synced[1]);

        CashBoxButtonView button = new CashBoxButtonView(activity, null);
        // With the cash box in use, the button is visible as soon as it is built and shows a
        // quantity of one.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("1", ((TextView) button.findViewById(R.id.avt_cp_cbbl_cash_box_quantity)).getText().toString());

        // Switching the cash box off on the server takes effect only after a fresh app-start sync
        // and an explicit updateCashBoxAvailable call.
        server.settings.getJSONObject("cashBox").put("useCashBox", false);
        // The flag is reset so the await below waits for this second sync, not the first one that
        // already finished.
        synced[0] = false;
        AppDataStore.INSTANCE.appStartSynchronization(() -> {
            synced[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> synced[0]);
        button.updateCashBoxAvailable();
        assertEquals(View.GONE, button.getVisibility());
    }
}
