/*
 * Checks the dashboard view against the test server. With a logged-in user it builds its rows from
 * the server's answer, fills them with the user's balance and reports a tap through its callback;
 * without a login the request fails and it falls back to default rows. Each test puts a new
 * dashboard into a fresh activity and registers a callback that appends to a shared event list, so
 * loads and selections can be read back as strings in order.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dashboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.entity.base.DashboardItemType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DashboardViewTest extends CashButtonTestSupport {
    /**
     * Holds "loaded" for each finished load and "TYPE:code" for each selection, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private DashboardView dashboard;

    @Before
    public void setUp() throws Exception {
        initSdk(CashButtonPosition.END);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dashboard = new DashboardView(activity, null);
        activity.setContentView(dashboard);
        dashboard.setCallbackDashboard(new IDashboardCallback() {
            @Override
            public void onSelected(DashboardItemType itemType, String itemCode) {
                events.add(itemType + ":" + itemCode);
            }

            @Override
            public void onLoaded() {
                events.add("loaded");
            }
        });
    }

    /**
     * Rows are the direct children of the dashboard's content layout, indexed from zero in display
     * order.
     */
    private DashboardItemView item(int index) {
        return (DashboardItemView) ((LinearLayout) dashboard.findViewById(R.id.dashboard_content)).getChildAt(index);
    }

    @Test
    public void itemsComeFromTheServerFillWithTheBalanceAndReportTheirSelection() throws Exception {
        login();
        // Set before the cash sync so the store reads 1500, the value the pick item is compared
        // against.
        server.userOf(androidID).cash = 1500;
        boolean[] synced = {false, false};
        AppDataStore.INSTANCE.appStartSynchronization(() -> {
            synced[0] = true;
            return Unit.INSTANCE;
        });
        AppDataStore.Cash.INSTANCE.synchronization((cash, updated) -> {
            synced[1] = true;
            return Unit.INSTANCE;
        });
        await(() -> synced[0] && synced[1]);

        // Loading is asynchronous, and the loaded event marks that the rows are in place.
        dashboard.loadDashboard();
        await(() -> events.contains("loaded"));

        // offerwall, pick (the purchase after it is left out while invites are on), then the invite
        assertEquals(3, ((LinearLayout) dashboard.findViewById(R.id.dashboard_content)).getChildCount());
        assertEquals(DashboardItemType.PICK, item(1).getItemType());
        assertEquals(DashboardItemType.DEFAULT_FRIEND_INVITE, item(2).getItemType());
        // the balance (1500) passes the pick's 1000: its ring completes and the amount turns orange
        TextView amount = item(1).findViewById(R.id.tv_item_amount);
        // The colour is awaited, not asserted at once, because it does not change at the moment
        // the rows are built.
        await(() -> amount.getCurrentTextColor() == Color.parseColor("#FF9100"));
        // The amount shows the pick's target of 1,000, not the user's balance of 1,500.
        assertEquals("1,000", amount.getText().toString());

        item(1).performClick();
        // A tap reports the item's type and code joined by a colon.
        assertEquals("PICK:pick-1", events.get(events.size() - 1));
    }

    @Test
    public void aFailedRequestShowsTheFourDefaultItems() throws Exception {
        // not logged in: the server does not know the user and answers 404
        dashboard.loadDashboard();
        await(() -> events.contains("loaded"));

        // After the failed request the dashboard still reports loaded, and it fills itself with a
        // fixed list of four default rows.
        assertEquals(4, ((LinearLayout) dashboard.findViewById(R.id.dashboard_content)).getChildCount());
        assertEquals(DashboardItemType.DEFAULT_OFFERWALL, item(0).getItemType());
        assertEquals(DashboardItemType.DEFAULT_INVENTORY, item(3).getItemType());
    }
}
