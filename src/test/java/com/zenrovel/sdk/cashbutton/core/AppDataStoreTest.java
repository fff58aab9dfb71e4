/*
 * Tests the SDK's data store against the local API server. The app-start sync should fill the
 * advertising, button and cash-box settings and queue popups not yet seen, and it should keep the
 * settings of networks that an answer leaves out. Other tests cover saving coins into cash, ticket
 * counts and the once-a-day cash box. setUp starts a fresh SDK for each test, and most tests log
 * in a guest first so the server knows the device. Each async answer is awaited by idling the main
 * looper until the flag or list its callback fills is set.
 */
package com.zenrovel.sdk.cashbutton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.core.entity.settings.ADNetworkSetting;
import com.zenrovel.sdk.cashbutton.core.flow.Flower;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiCashBox;
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox.ResCashBoxUse;
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest extends CashButtonTestSupport {

    @Before
    public void setUp() throws Exception {
        initSdk(CashButtonPosition.END);
    }

    private void appStart() throws Exception {
        boolean[] done = {false};
        // appStartSynchronization takes a Kotlin function, so the lambda returns Unit.INSTANCE;
        // the flag lets await spin the looper until the sync has called back.
        AppDataStore.INSTANCE.appStartSynchronization(() -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> done[0]);
    }

    /**
     * Puts either outcome into one list, so a test can wait for a number of answers and then check
     * each answer's type.
     */
    private static <T extends com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess> IEnvelopeCallback<T> into(List<Object> results) {
        return new IEnvelopeCallback<T>() {
            public void onSuccess(T data) { results.add(data); }
            public void onFailure(EnvelopeFailure failure) { results.add(failure); }
        };
    }

    @Test
    public void startSyncFillsTheSettingsAndTheUnseenPopups() throws Exception {
        server.settings.getJSONObject("buttonRefresh").put("maximumCash", 77);
        server.settings.getJSONObject("advertise").put("network", new JSONObject()
                .put("zenvitec", new JSONObject().put("nativeUnitID", "n1").put("feedUnitID", "f1")))
                .put("placement", new JSONObject().put("cashButton", new JSONObject().put("popupSSP", "p1").put("popupNative", "p2")));
        server.popups.put(new JSONObject().put("popupID", "seen").put("displayType", 1))
                .put(new JSONObject().put("popupID", "new").put("title", "공지").put("displayType", 2));
        // Marking one popup as already shown means only the other one should end up in the queue.
        PrefRepository.PopupNotice.INSTANCE.addOneTime("seen");
        try {
            appStart();
        } finally {
            // Index 1 is removed first so that index 0 still points at the first added entry; the
            // server and its popup list are shared by all tests in the class.
            server.popups.remove(1);
            server.popups.remove(0);
        }

        assertEquals(77, AppConstants.Setting.App.INSTANCE.getButtonRefresh$library_sdk_cashbutton_deployProductRelease().getMaximumCash());
        assertEquals("f1", AppConstants.Setting.Advertise.INSTANCE.getNetwork$library_sdk_cashbutton_deployProductRelease().getZenvitec().getFeedUnitID());
        assertEquals("p1", AppConstants.Setting.Advertise.INSTANCE.getPlacement().getCashButton().getPopupSSP());
        // This test does not change the limit count or the cash-box flag, so these values come
        // from the server's default settings.
        assertEquals(5, AppConstants.Setting.App.INSTANCE.getCashTicket$library_sdk_cashbutton_deployProductRelease().getLimitCount());
        assertTrue(AppConstants.Setting.CashBox.INSTANCE.getUseCashBox());
        assertEquals(1, AppDataStore.AppPopups.INSTANCE.getPopupQueues().size());
        assertEquals("new", AppDataStore.AppPopups.INSTANCE.getPopupQueues().peek().getPopupID());
    }

    @Test
    public void aNetworkLeftOutOfTheAnswerKeepsItsSetting() throws Exception {
        JSONObject network = server.settings.getJSONObject("advertise").getJSONObject("network");
        // The first sync stores both networks. The second answer drops one network and changes the
        // other, so the stored setting has to be merged rather than replaced.
        network.put("vungle", new JSONObject().put("appID", "v1")).put("zenvitec", new JSONObject().put("nativeUnitID", "n1").put("feedUnitID", "f1"));
        appStart();
        network.remove("vungle");
        network.put("zenvitec", new JSONObject().put("nativeUnitID", "n2").put("feedUnitID", "f2"));
        appStart();

        ADNetworkSetting setting = AppConstants.Setting.Advertise.INSTANCE.getNetwork$library_sdk_cashbutton_deployProductRelease();
        assertEquals("v1", setting.getVungle().getAppID());
        assertEquals("f2", setting.getZenvitec().getFeedUnitID());
    }

    @Test
    public void savedCoinsGoToTheCashBalance() throws Exception {
        login();
        appStart();
        // Lets three minutes of server time pass; the coin sync after it is expected to show a
        // balance of 3.
        server.passTime(3 * 60_000);
        AppDataStore.Coin.INSTANCE.synchronization();
        await(() -> AppDataStore.Coin.INSTANCE.getBalance() == 3);

        List<Integer> saved = new ArrayList<>();
        AppDataStore.Coin.INSTANCE.requestSaveCoin(app, coin -> { saved.add(coin); return Unit.INSTANCE; });
        await(() -> !saved.isEmpty());
        List<Integer> cash = new ArrayList<>();
        AppDataStore.Cash.INSTANCE.synchronization((balance, inspection) -> { cash.add(balance); return Unit.INSTANCE; });
        await(() -> !cash.isEmpty());

        // Starting from 3 coins, the save reports 2 and the cash balance becomes 1. The cash is
        // checked in the callback, in memory, in preferences and through a cash-update broadcast.
        assertEquals(List.of(2), saved);
        assertEquals(List.of(1), cash);
        assertEquals(1, AppDataStore.Cash.INSTANCE.getBalance());
        assertEquals(1, PrefRepository.Account.INSTANCE.getCash());
        assertTrue(broadcasts().contains(Flower.INSTANCE.getACTION_NAME_CASH_UPDATE()));
    }

    @Test
    public void savingWithoutCoinsFailsAndKeepsTheBalance() throws Exception {
        login();
        List<Integer> saved = new ArrayList<>();
        AppDataStore.Coin.INSTANCE.requestSaveCoin(app, coin -> { saved.add(coin); return Unit.INSTANCE; });
        await(() -> !saved.isEmpty());

        // The save callback reports -1 for the failure, and the server's record of the user still
        // holds zero cash.
        assertEquals(List.of(-1), saved);
        assertEquals(0, server.userOf(androidID).cash);
    }

    @Test
    public void ticketsTakenLowerTheReceivableCount() throws Exception {
        login();
        appStart();
        List<Object> given = new ArrayList<>();
        // Both requests are sent before waiting; given.size() == 2 waits for both answers in
        // whatever order they arrive.
        ApiInventory.INSTANCE.postTicket(CashButtonApiServer.CASH_TICKET_ITEM_ID, 1, into(given));
        ApiInventory.INSTANCE.postTicket(CashButtonApiServer.CASH_TICKET_ITEM_ID, 1, into(given));
        await(() -> given.size() == 2);
        List<Integer> receivable = new ArrayList<>();
        AppDataStore.TicketCondition.INSTANCE.synchronization(count -> { receivable.add(count); return Unit.INSTANCE; });
        await(() -> !receivable.isEmpty());
        boolean[] counted = {false};
        AppDataStore.Ticket.INSTANCE.synchronization(() -> { counted[0] = true; return Unit.INSTANCE; });
        await(() -> counted[0]);

        assertTrue(given.get(0) instanceof ResVoid);
        // The receivable count is checked both in the callback and in preferences, and the
        // inventory quantity shows both tickets taken.
        assertEquals(List.of(3), receivable);
        assertEquals(3, PrefRepository.Ticket.INSTANCE.getReceivableCount());
        assertEquals(2, AppDataStore.Ticket.INSTANCE.getQuantity());
    }

    @Test
    public void theCashBoxOpensOncePerDay() throws Exception {
        login();
        boolean[] synced = {false};
        AppDataStore.CashBox.INSTANCE.synchronization(() -> { synced[0] = true; return Unit.INSTANCE; });
        await(() -> synced[0]);
        assertTrue(AppDataStore.CashBox.INSTANCE.isAvailable());
        assertTrue(AppDataStore.CashBox.INSTANCE.isFirst());

        List<Object> used = new ArrayList<>();
        ApiCashBox.INSTANCE.postCashBoxUse(into(used));
        await(() -> !used.isEmpty());
        // Reset so that await waits for the second sync's callback, not the first one's.
        synced[0] = false;
        AppDataStore.CashBox.INSTANCE.synchronization(() -> { synced[0] = true; return Unit.INSTANCE; });
        await(() -> synced[0]);

        assertTrue(used.get(0) instanceof ResCashBoxUse);
        // After one use the box reads as unavailable both in memory and in preferences.
        assertEquals(false, AppDataStore.CashBox.INSTANCE.isAvailable());
        assertEquals(false, PrefRepository.CashBox.INSTANCE.isAvailable());
    }
}
