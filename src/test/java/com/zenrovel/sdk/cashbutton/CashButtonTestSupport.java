package com.zenrovel.sdk.cashbutton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.CashButtonApiServer;

/**
 * Starts the API stand-in per test class and, per test, the SDK as GlobalApplication does, on a
 * device of its own (a new ANDROID_ID, so a new guest user) with empty preferences.
 */
@Config(application = Application.class) // the SDK as any host starts it, not through the app's GlobalApplication
public abstract class CashButtonTestSupport {
    protected static CashButtonApiServer server;
    protected Application app;
    protected String androidID;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CashButtonApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected void initSdk(CashButtonPosition position) throws Exception {
        app = RuntimeEnvironment.getApplication();
        androidID = "device-" + UUID.randomUUID();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidID);
        // the preferences singleton outlives a test in Robolectric's sandbox; each test starts anew
        Field instance = PrefRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CashButtonConfig.initializer(app, position, new CashNotifyModel(app, false, "경품모아", 0, 0));
        // the data store's cached ticket conditions outlive a test as well: the next one starts from none
        AppDataStore.TicketCondition.INSTANCE.setReceivableCount$library_sdk_cashbutton_deployProductRelease(0);
        AppDataStore.RvTicketCondition.INSTANCE.setReceivableCount$library_sdk_cashbutton_deployProductRelease(0);
        // and so do its cached coin and cash balances, which the setters persist only on a change
        for (Class<?> store : new Class<?>[] {AppDataStore.Coin.class, AppDataStore.Cash.class}) {
            Field balance = store.getDeclaredField("balance");
            balance.setAccessible(true);
            balance.setInt(null, 0);
        }
    }

    /** Logs the device in as the cash button does at start (guest login, then the profile). */
    protected void login() throws Exception {
        boolean[] done = {false};
        new FlowLogin(new FlowLogin.IFlowCallback() {
            @Override
            public void onFailure(FlowLogin.FlowLoginFailureType failureType) {
                throw new AssertionError("login failed: " + failureType);
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        }).requestFlow();
        await(() -> done[0]);
    }

    /** The actions of the broadcasts sent so far (Flower sends each 150 ms after its request). */
    protected List<String> broadcasts() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) actions.add(intent.getAction());
        return actions;
    }

    /** Runs the main looper until the condition holds (answers arrive from EnvelopeTask's thread). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
