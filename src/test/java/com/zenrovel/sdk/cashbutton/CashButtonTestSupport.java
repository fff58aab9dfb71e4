package com.zenrovel.sdk.cashbutton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyModel;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.CashButtonApiServer;

/**
 * Starts the API stand-in per test class and, per test, the SDK as GlobalApplication does, on a
 * device of its own (a new ANDROID_ID, so a new guest user) with empty preferences.
 */
public abstract class CashButtonTestSupport {
    protected static CashButtonApiServer server;
    protected Application app;
    protected String androidID;

    public static void startServer() throws Exception {
        server = CashButtonApiServer.start();
    }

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
