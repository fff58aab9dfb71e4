/*
 * Drives the roulette feature end to end under Robolectric against the cash-button API server held
 * by the shared flow-test base. One test buys a ticket through ApiInventory, opens the roulette
 * list, plays the first roulette with a forced win, and then checks three things: the result text,
 * the user's cash on the server and the winner list of a newly built list screen. The other test
 * drives WinnerDisplayAdapter directly, with a layout manager that records smooth-scroll targets
 * instead of scrolling. It then checks how many items the adapter reports once its winners are
 * cleared.
 */
package com.zenrovel.sdk.cashbutton.ui.roulette;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item.RankingEntity;
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class RouletteFlowTest extends FlowTestSupport {

    @Test
    public void aWinPaysTheRewardAndJoinsTheRanking() throws Exception {
        // The server-side user for this device: its profile nickname is what the winner row must
        // show later, and its cash field is read after the spin.
        CashButtonApiServer.User user = server.userOf(androidID);
        user.profile.put("nickname", "룰렛왕");
        // A win rate of 1.0 on the first roulette makes every spin a win, so the result text and
        // the paid cash can be asserted exactly.
        server.roulettes.getJSONObject(0).put("winRate", 1.0);
        boolean[] got = {false};
        // The ticket is bought and confirmed before any screen opens. The one-element array lets
        // the anonymous callback write a flag the await lambda can read. Only onSuccess sets it,
        // so a failed purchase leaves the wait unsatisfied.
        ApiInventory.INSTANCE.postTicket(CashButtonApiServer.CASH_TICKET_ITEM_ID, 1, new IEnvelopeCallback<ResVoid>() {
            public void onSuccess(ResVoid success) { got[0] = true; }
            public void onFailure(EnvelopeFailure failure) { }
        });
        await(() -> got[0]);

        screen = Robolectric.buildActivity(RouletteListActivity.class).setup().get();
        row(R.id.avt_cp_rla_wrap_list, 0).performClick();
        follow();
        later(600);
        // The play button is awaited until it reports enabled, so the click below happens once the
        // screen has finished preparing the roulette.
        awaitLater(() -> screen.findViewById(R.id.avt_cp_rva_ly_roulette_play).isEnabled());
        view(R.id.avt_cp_rva_ly_roulette_play).performClick();
        // The result container being shown marks the end of the spin; only then are the result
        // text and the server-side cash read.
        awaitLater(() -> screen.findViewById(R.id.avt_cp_rva_ly_roulette_result_container).isShown());

        assertEquals("50캐시 당첨", text(R.id.avt_cp_rva_iv_roulette_result_text));
        assertEquals(50, user.cash);
        // A second list screen is built so the winner list is loaded again after the win.
        screen = Robolectric.buildActivity(RouletteListActivity.class).setup().get();
        // Looking up the first winner row can throw while the list is still empty or unbound. Such
        // an exception counts as "not yet", so the wait keeps polling instead of failing.
        awaitLater(() -> {
            try {
                return ((TextView) row(R.id.avt_cp_rla_rcv_winner_list, 0).findViewById(R.id.avt_cp_lrwdl_tv_title)).getText().toString().contains("룰렛왕");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void theWinnersAdvanceOneRowAtATimeAndNoneLeaveOnlyThePlaceholders() {
        List<Integer> steps = new ArrayList<>();
        // Overriding startSmoothScroll records each requested target position and never animates,
        // so the test sees exactly which rows the adapter asked to move to.
        LinearLayoutManager layout = new LinearLayoutManager(app) {
            @Override
            public void startSmoothScroll(RecyclerView.SmoothScroller scroller) {
                steps.add(scroller.getTargetPosition());
            }
        };
        WinnerDisplayAdapter adapter = new WinnerDisplayAdapter(app, layout);
        List<RankingEntity> winners = new ArrayList<>();
        for (String nickname : new String[] {"가", "나", "다"}) winners.add(new RankingEntity(nickname, "10캐시", null));
        // as the pick tab and the roulette screen start it
        adapter.setWinners(winners);
        adapter.startAutoScroll();
        // Twelve seconds of main-looper time let the adapter's timed steps run. With three winners
        // the recorded targets are 1 then 2, one row per step and no third step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(List.of(1, 2), steps);

        // After null winners the adapter reports two items. The check on winners confirms the
        // caller's list still holds its three entries.
        adapter.setWinners(null);
        assertEquals(2, adapter.getItemCount());
        assertEquals(3, winners.size());
    }
}
