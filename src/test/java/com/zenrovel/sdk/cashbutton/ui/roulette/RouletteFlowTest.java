package com.zenrovel.sdk.cashbutton.ui.roulette;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid;
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory;
import com.zenrovel.sdk.cashbutton.ui.FlowTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class RouletteFlowTest extends FlowTestSupport {

    @Test
    public void aWinPaysTheRewardAndJoinsTheRanking() throws Exception {
        CashButtonApiServer.User user = server.userOf(androidID);
        user.profile.put("nickname", "룰렛왕");
        server.roulettes.getJSONObject(0).put("winRate", 1.0);
        boolean[] got = {false};
        ApiInventory.INSTANCE.postTicket(CashButtonApiServer.CASH_TICKET_ITEM_ID, 1, new IEnvelopeCallback<ResVoid>() {
            public void onSuccess(ResVoid success) { got[0] = true; }
            public void onFailure(EnvelopeFailure failure) { }
        });
        await(() -> got[0]);

        screen = Robolectric.buildActivity(RouletteListActivity.class).setup().get();
        row(R.id.avt_cp_rla_wrap_list, 0).performClick();
        follow();
        later(600);
        awaitLater(() -> screen.findViewById(R.id.avt_cp_rva_ly_roulette_play).isEnabled());
        view(R.id.avt_cp_rva_ly_roulette_play).performClick();
        awaitLater(() -> screen.findViewById(R.id.avt_cp_rva_ly_roulette_result_container).isShown());

        assertEquals("50캐시 당첨", text(R.id.avt_cp_rva_iv_roulette_result_text));
        assertEquals(50, user.cash);
        screen = Robolectric.buildActivity(RouletteListActivity.class).setup().get();
        awaitLater(() -> {
            try {
                return ((TextView) row(R.id.avt_cp_rla_rcv_winner_list, 0).findViewById(R.id.avt_cp_lrwdl_tv_title)).getText().toString().contains("룰렛왕");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
