/*
 * Tests buying from the pick tab against a seeded balance. The first test seeds 2000 cash and
 * picks a voucher. It checks that both balances fell to 1000 and that the winners list names the
 * voucher. It then reaches the voucher through the inventory button, reveals and uses it, and
 * checks the two use requests in order. The second test sets 99 cash against a pick costing 100
 * and checks that the button stays disabled and no pick request is sent. The third makes the first
 * list load fail through the inspection flag, clears the flag, and checks that retry loads the
 * list.
 */
package com.zenrovel.sdk.cashbutton.ui.pick;

import static com.zenrovel.sdk.cashbutton.ui.HubSupport.awaitClock;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.messageShown;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.openHub;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPickWinners;
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiItemPick;
import com.zenrovel.sdk.cashbutton.ui.PlayServicesDevice;
import com.zenrovel.sdk.cashbutton.ui.inventory.InventoryViewActivity;
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A purchase from the pick tab lands in the inventory, whose barcode is shown and then used; a failed load offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class PickInventoryTest extends CashButtonTestSupport {

    @Test
    public void purchaseGoesToTheInventoryWhereTheVoucherIsUsed() throws Exception {
        initSdk(CashButtonPosition.START);
        PlayServicesDevice.install(app, "ad-id-2");
        login();
        // Stores RECOVERY as the provider type before any pick screen reads it; the balance test
        // below does the same.
        PrefRepository.Account.INSTANCE.setProviderType(UserProviderType.RECOVERY);
        // The server balance and the local balance are both set to 2000. This lets the pick start
        // enabled, and both balances can be compared after the 1000 deduction.
        server.userOf(androidID).cash = 2000;
        server.userOf(androidID).profile.put("nickname", "부자");
        AppDataStore.Cash.INSTANCE.updateValue(2000);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity hub = openHub(host, BottomTabMenuType.PICK);
        RecyclerView pickList = hub.findViewById(R.id.avt_cp_pmf_wrap_list).findViewById(R.id.avt_cp_crwvl_innerList);
        // Finds the row by its name text and clicks the content container inside it.
        row(pickList, R.id.avt_cp_lrpcl_tv_name, "편의점 상품권 1천원").findViewById(R.id.avt_cp_lrpcl_wrap_content).performClick();
        Intent pickIntent = shadowOf(hub).getNextStartedActivity();
        PickViewActivity pick = Robolectric.buildActivity(PickViewActivity.class, pickIntent).setup().get();
        View pickButton = pick.findViewById(R.id.avt_cp_pva_button_pick);
        // The pick button is enabled only once the detail has loaded and the balance covers the
        // cost, as the balance test shows, so an earlier click could be ignored.
        awaitClock(pickButton::isEnabled);
        pickButton.performClick();
        // The win layout becoming visible marks the end of the pick; only then are the balances
        // read.
        awaitClock(() -> pick.findViewById(R.id.avt_cp_pva_ly_win).getVisibility() == View.VISIBLE);
        // 2000 minus the 1000 cost leaves 1000, both locally and on the server.
        assertEquals(1000, AppDataStore.Cash.INSTANCE.getBalance());
        assertEquals(1000, server.userOf(androidID).cash);

        List<ResPickWinners> winners = new ArrayList<>();
        // Calls the winners API for the same pick. A success adds the response so the wait below
        // can end; a failure raises an AssertionError inside the callback.
        ApiItemPick.INSTANCE.getPickWinners("buy-voucher", 0, 50, new IEnvelopeCallback<ResPickWinners>() {
            @Override public void onSuccess(ResPickWinners response) { winners.add(response); }
            @Override public void onFailure(EnvelopeFailure failure) { throw new AssertionError(failure); }
        });
        awaitClock(() -> !winners.isEmpty());
        assertEquals("편의점 상품권 1천원", winners.get(0).getWinnerList().get(0).getRewardText());

        // the inventory button opens the hub on the inventory tab, where the voucher is
        pick.findViewById(R.id.avt_cp_pva_button_inventory).performClick();
        // The inventory button starts MainActivity; building it from that intent opens the hub on
        // the inventory tab.
        MainActivity inventoryHub = Robolectric.buildActivity(MainActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        RecyclerView items = inventoryHub.findViewById(R.id.avt_cp_imf_wrap_list).findViewById(R.id.avt_cp_crwvl_innerList);
        row(items, R.id.avt_cp_lri_tv_name, "편의점 상품권 1천원").performClick();
        InventoryViewActivity voucher = Robolectric.buildActivity(InventoryViewActivity.class, shadowOf(inventoryHub).getNextStartedActivity()).setup().get();

        // revealing the barcode marks the voucher opened and draws its barcode
        View cover = voucher.findViewById(R.id.avt_cp_iva_tv_barcode_cover);
        // The cover gets its listener only after the voucher detail has loaded.
        awaitClock(cover::hasOnClickListeners);
        cover.performClick();
        ImageView barcode = voucher.findViewById(R.id.avt_cp_iva_iv_barcode_open);
        awaitClock(() -> barcode.getDrawable() != null);
        assertTrue(voucher.findViewById(R.id.avt_cp_iva_button_confirm).isEnabled());

        voucher.findViewById(R.id.avt_cp_iva_button_confirm).performClick();
        // Confirming use first shows a message dialog; its positive button continues the use,
        // after which the voucher screen finishes.
        awaitClock(() -> messageShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.avt_cp_cmdl_button_positive).performClick();
        awaitClock(voucher::isFinishing);
        List<String> used = new ArrayList<>();
        // Keeps only requests that start with the use path, so the list holds the use call and its
        // completion in the order the server received them.
        for (String request : server.requests) if (request.startsWith("PUT /inventory/item/use")) used.add(request);
        assertEquals(List.of("PUT /inventory/item/use", "PUT /inventory/item/use/complete"), used);
        assertNotNull(barcode.getDrawable());
    }

    @Test
    public void aPickCostingMoreThanTheBalanceCannotBeStarted() throws Exception {
        initSdk(CashButtonPosition.START);
        login();
        PrefRepository.Account.INSTANCE.setProviderType(UserProviderType.RECOVERY);
        // 99 is one below the 100 that the amount shows, the smallest possible shortfall.
        AppDataStore.Cash.INSTANCE.updateValue(99);
        // Requests are counted from here, so only calls made while this pick screen is open are
        // searched.
        int requestsBefore = server.requests.size();
        MainActivity hub = openHub(Robolectric.buildActivity(Activity.class).setup().get(), BottomTabMenuType.PICK);
        RecyclerView pickList = hub.findViewById(R.id.avt_cp_pmf_wrap_list).findViewById(R.id.avt_cp_crwvl_innerList);
        row(pickList, R.id.avt_cp_lrpcl_tv_name, "아메리카노").findViewById(R.id.avt_cp_lrpcl_wrap_content).performClick();
        PickViewActivity pick = Robolectric.buildActivity(PickViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        TextView amount = pick.findViewById(R.id.avt_cp_pva_tv_amount);
        // The amount text reads 100 only after the detail loads; before that, the disabled state
        // proves nothing.
        awaitClock(() -> "100".contentEquals(amount.getText()));
        assertEquals(false, pick.findViewById(R.id.avt_cp_pva_button_pick).isEnabled());
        // Counts exact pick request lines among the new requests; zero means no pick was ever
        // sent.
        assertEquals(0, server.requests.subList(requestsBefore, server.requests.size()).stream().filter("POST /itempick/pick"::equals).count());
    }

    @Test
    public void aFailedLoadShowsTheRetryThatLoadsTheList() throws Exception {
        initSdk(CashButtonPosition.START);
        login();
        View list;
        try {
            // With the inspection flag set, the list load ends in the error view, which the wait
            // below checks.
            server.inspection = new JSONObject().put("message", "점검");
            list = openHub(Robolectric.buildActivity(Activity.class).setup().get(), BottomTabMenuType.PICK)
                    .findViewById(R.id.avt_cp_pmf_wrap_list);
            awaitClock(() -> list.findViewById(R.id.avt_cp_crwvl_innerError).getVisibility() == View.VISIBLE);
        } finally {
            // Cleared in finally so that the retry and later requests see a normal server even if
            // the wait fails.
            server.inspection = null;
        }
        // Retry reloads the list. The row lookup then confirms the voucher is back, and the list
        // is visible again in place of the error.
        list.findViewById(R.id.avt_cp_crwvl_button_retry).performClick();
        row(list.findViewById(R.id.avt_cp_crwvl_innerList), R.id.avt_cp_lrpcl_tv_name, "편의점 상품권 1천원");
        assertEquals(View.VISIBLE, list.findViewById(R.id.avt_cp_crwvl_innerList).getVisibility());
    }
}
