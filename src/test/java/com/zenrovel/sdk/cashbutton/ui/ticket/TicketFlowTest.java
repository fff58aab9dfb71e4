/*
 * Exercises the ticket screens under Robolectric: collecting pieces for a cash ticket, getting a
 * reward-video ticket, and the tip text built from the server's reward-video period. Settings and
 * tickets are synchronized from the server before each test. Each synchronization flips the shared
 * flag to the value its own wait looks for, so a flag left by an earlier call cannot end the next
 * wait early.
 */
package com.zenrovel.sdk.cashbutton.ui.ticket;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class TicketFlowTest extends FlowTestSupport {
    /**
     * Shared by every synchronization in a test. Each callback writes the value the following
     * await expects, which is what makes one flag enough.
     */
    private final boolean[] synced = {false};

    /**
     * The settings sync sets the flag true and the ticket sync then sets it false. Each wait
     * therefore proves its own sync finished, and every test starts from the server's ticket
     * state.
     */
    @Before
    public void syncTickets() throws Exception {
        AppDataStore.AppSettings.INSTANCE.synchronization(() -> { synced[0] = true; return Unit.INSTANCE; });
        await(() -> synced[0]);
        AppDataStore.Ticket.INSTANCE.synchronization(() -> { synced[0] = false; return Unit.INSTANCE; });
        await(() -> !synced[0]);
    }

    /**
     * A fresh ticket sync runs before the quantity is read, so the count reflects the server after
     * the test's actions. It relies on the flag being false on entry, as syncTickets leaves it;
     * with the flag already true the wait would return before the sync ends.
     */
    private int tickets() throws Exception {
        AppDataStore.Ticket.INSTANCE.synchronization(() -> { synced[0] = true; return Unit.INSTANCE; });
        await(() -> synced[0]);
        return AppDataStore.Ticket.INSTANCE.getQuantity();
    }

    @Test
    public void collectingTheTenPiecesAfterTheAdsGivesACashTicket() throws Exception {
        int before = AppDataStore.Ticket.INSTANCE.getQuantity();
        screen = Robolectric.buildActivity(CashTicketAcquireActivity.class).setup().get();
        awaitLater(() -> screen.findViewById(R.id.avt_cp_ctaa_ly_cash_ticket_acquire).isShown());
        later(600);
        // Ten taps on the piece view, each after a short delay, collect the pieces. The receivable
        // count must reach 4 before tickets are counted.
        for (int i = 0; i < 10; i++) {
            later(100);
            view(R.id.avt_cp_ctaa_iv_cash_ticket_piece).performClick();
        }
        await(() -> AppDataStore.TicketCondition.INSTANCE.getReceivableCount() == 4);
        assertEquals(before + 1, tickets());
    }

    @Test
    public void aRewardVideoGivesARewardVideoTicket() throws Exception {
        int before = AppDataStore.Ticket.INSTANCE.getQuantity();
        screen = Robolectric.buildActivity(RvTicketAcquireActivity.class).setup().get();
        // the button counts what is left against the reward-video limit
        awaitLater(() -> "티켓 받기 (2/3)".equals(((TextView) screen.findViewById(R.id.avt_cp_rtaa_button_acquire)).getText().toString()));
        // Opening the reward-video screen alone is expected to add exactly one ticket.
        assertEquals(before + 1, tickets());
    }

    @Test
    public void aDailyRewardVideoPeriodReadsTwentyFourHours() throws Exception {
        // The period is in seconds: 24 * 3600 = 86400, which the tip text must show as twenty-four
        // hours. Settings are synchronized again before the activity is built, so the screen reads
        // the new period.
        server.settings.getJSONObject("ticket").getJSONObject("cashVideo").put("period", 24 * 3600);
        AppDataStore.AppSettings.INSTANCE.synchronization(() -> { synced[0] = true; return Unit.INSTANCE; });
        await(() -> synced[0]);
        screen = Robolectric.buildActivity(RvTicketAcquireActivity.class).setup().get();
        assertEquals("24시간마다 최대 3장 받을 수 있습니다.", text(R.id.avt_cp_rtaa_tv_cash_ticket_tips));
    }
}
