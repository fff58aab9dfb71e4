package com.zenvitec.buzzad.benefit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;


import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import server.FeedAdServer;

/**
 * Test helper: starts the feed ad server stand-in, points the SDK at it and initializes the SDK
 * the way the cash button's BuzzFeedHelper.init does; waits on the main looper for answers.
 */
public final class FeedSdk {
    private FeedSdk() {
    }

    public static FeedAdServer start() {
        FeedAdServer server = FeedAdServer.start();
        System.setProperty(BuzzAdBenefitCore.SERVER_PROPERTY, server.url());
        Application application = RuntimeEnvironment.getApplication();
        BuzzAdBenefit.init(application, new BuzzAdBenefitConfig.Builder(application).build());
        BuzzAdBenefit.getPrivacyPolicyManager().grantConsent();
        return server;
    }

    public static void stop(FeedAdServer server) {
        BuzzAdBenefit.getInstance().getCore().getRequestQueue().stop();
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The Single's value, or the Throwable it failed with. */
    public static Object await(Single<?> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    /** Play services' advertising-id service, which no test machine has. */
    @Implements(AdvertisingIdClient.class)
    public static final class ShadowAdvertisingIdClient {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("ad-id-1", false);
        }
    }
}
