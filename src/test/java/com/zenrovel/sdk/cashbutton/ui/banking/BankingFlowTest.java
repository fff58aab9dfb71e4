/*
 * Walks the cash withdrawal screens using the test server's settings and a cash balance, and
 * checks what each withdrawal charges. Each test first synchronises the app settings and the cash
 * balance and waits for both callbacks, so the screen reads the values set on the server. One test
 * sends money to a bank account, then reads the new balance and the history row. The other checks
 * the total charged when the exchange rate has a fraction.
 */
package com.zenrovel.sdk.cashbutton.ui.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;
import com.zenrovel.sdk.cashbutton.ui.history.CashHistoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class BankingFlowTest extends FlowTestSupport {

    @Test
    public void theMemberTransfersCashToABankAccount() throws Exception {
        join("01033334444", "출금왕");
        // Set on the server after the join; the app learns the 3,000 only through the sync below.
        server.userOf(androidID).cash = 3000;
        // One flag for each sync callback; the wait needs both to be set.
        boolean[] synced = {false, false};
        AppDataStore.AppSettings.INSTANCE.synchronization(() -> { synced[0] = true; return Unit.INSTANCE; });
        AppDataStore.Cash.INSTANCE.synchronization((cash, updated) -> { synced[1] = true; return Unit.INSTANCE; });
        await(() -> synced[0] && synced[1]);

        screen = Robolectric.buildActivity(BankingMainActivity.class).setup().get();
        // 3,000 cash less the 500 fee leaves 2,000 won to send: more is refused
        tap(R.id.avt_cp_baf_button_plus);
        tap(R.id.avt_cp_baf_button_plus);
        // Each plus adds 1,000 won, so two taps give 2,000 won plus the 500 fee, which uses 2,500
        // of the 3,000, and a third step would not fit.
        assertFalse(view(R.id.avt_cp_baf_button_plus).isEnabled());
        tap(R.id.avt_cp_baf_button_next);
        // Row 1 of the bank list is picked; row lays the list out first so its view holder exists.
        row(R.id.avt_cp_bsf_wrap_list, 1).performClick();
        tap(R.id.avt_cp_bsf_button_move);
        type(R.id.avt_cp_banf_et_account_number, "110123456789");
        tap(R.id.avt_cp_banf_button_next);
        view(R.id.avt_cp_bcff_button_next);
        // Lets 1,600 ms pass on the main looper before next is tapped, for the screen's delayed
        // steps.
        later(1600);
        tap(R.id.avt_cp_bcff_button_next);
        // Waits for the completion screen's button, after which the transfer has been made.
        view(R.id.avt_cp_bcf_button_move);

        // 3,000 less the 2,000 sent and the 500 fee leaves 500, both on the server and in the
        // app's store.
        assertEquals(500, server.userOf(androidID).cash);
        assertEquals(500, AppDataStore.Cash.INSTANCE.getBalance());
        screen = Robolectric.buildActivity(CashHistoryListActivity.class).setup().get();
        TextView amount = row(R.id.avt_cp_chla_wrap_cash_history_list, 0).findViewById(R.id.cash_history_amount);
        // The newest history row shows the 2,500 charged, fee included.
        assertEquals("2,500", amount.getText().toString());
    }

    @Test
    public void aRateWithAFractionChargesTheExactCash() throws Exception {
        // The server's settings are shared, so finally restores 1.0 for the tests that follow.
        server.settings.getJSONObject("cashWithdraw").put("exchangeRate", 1.3);
        try {
            // 4,400 is exactly the cost of three steps at this rate, so the third plus tap still
            // finds the button enabled.
            server.userOf(androidID).cash = 4400;
            boolean[] synced = {false, false};
            AppDataStore.AppSettings.INSTANCE.synchronization(() -> { synced[0] = true; return Unit.INSTANCE; });
            AppDataStore.Cash.INSTANCE.synchronization((cash, updated) -> { synced[1] = true; return Unit.INSTANCE; });
            await(() -> synced[0] && synced[1]);

            screen = Robolectric.buildActivity(BankingMainActivity.class).setup().get();
            // 3,000 won at 1.3 is 3,900 cash, and the fee of 500 makes 4,400
            for (int i = 0; i < 3; i++) tap(R.id.avt_cp_baf_button_plus);
            // Compared through the same string resource, so the assertion follows its number
            // formatting.
            assertEquals(app.getString(R.string.zenrovel_string_unit_cash_space, 4400), text(R.id.avt_cp_baf_tv_transfer_total_info));
        } finally {
            server.settings.getJSONObject("cashWithdraw").put("exchangeRate", 1.0);
        }
    }
}
