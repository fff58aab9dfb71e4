/*
 * Plays the cash box screen by touch against the test server and checks the reward it pays. The
 * test sends taps as raw down and up events, closes the popup ad that comes up partway, and then
 * taps again. It then waits for the server's cash, the open-app button and the win title, and
 * reads the win in the history.
 */
package com.zenrovel.sdk.cashbutton.ui.cashbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;
import com.zenrovel.sdk.cashbutton.ui.history.CashHistoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class CashBoxFlowTest extends FlowTestSupport {

    /**
     * Sends a down event and then an up event at 0,0, instead of performClick, so the box's touch
     * handling receives the tap.
     */
    private void tapBox() throws Exception {
        View box = view(R.id.avt_cp_cbaa_iv_cash_box);
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void tappingTheBoxFullOpensItAndPaysItsReward() throws Exception {
        CashButtonApiServer.User user = server.userOf(androidID);
        screen = Robolectric.buildActivity(CashBoxViewActivity.class).setup().get();
        // Waits, with main-thread time passing, until the ready progress is hidden before any tap.
        awaitLater(() -> !screen.findViewById(R.id.avt_cp_ctba_progress_cash_box_ready).isShown());
        for (int i = 0; i < 8; i++) tapBox();
        // the popup ad comes up on the way; the box takes no taps until it is closed
        assertTrue(view(R.id.avt_cp_cbaa_ly_popup_ads_container).isShown());
        // Lets time pass before the close is clicked, for the popup's delayed steps.
        later(1600);
        view(R.id.avt_cp_cbaa_iv_popup_ads_close).performClick();
        tapBox();
        tapBox();

        // Ten taps in all, eight before the ad and two after it; the win leaves the server's cash
        // at 10.
        await(() -> user.cash == 10);
        awaitLater(() -> screen.findViewById(R.id.avt_cp_cbaa_bt_open_app).isShown());
        awaitLater(() -> ((TextView) screen.findViewById(R.id.avt_cp_ctba_tv_cash_box_tips_title)).getText().toString().equals("10캐시 당첨!"));
        // the win is in the cash history
        screen = Robolectric.buildActivity(CashHistoryListActivity.class).setup().get();
        // The newest history row is the 10 cash just won.
        assertEquals("10", ((TextView) row(R.id.avt_cp_chla_wrap_cash_history_list, 0).findViewById(R.id.cash_history_amount)).getText().toString());
    }
}
