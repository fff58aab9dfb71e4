/*
 * Tests the SDK's singleton config after start-up. The initializer should record the app ID,
 * market type, button position, notification model and host package. The config should count
 * foreground activities while passing each lifecycle event to a registered callback. Snoozing
 * should hide the button until it is switched off or the snooze time has passed. Each test starts
 * the SDK afresh through the shared support class, on a new device with empty preferences.
 */
package com.zenrovel.sdk.cashbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.zenrovel.sdk.cashbutton.core.entity.base.AppMarketType;
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.ActivityLifeEventCallbacks;
import com.zenrovel.sdk.cashbutton.core.flow.Flower;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashButtonConfigTest extends CashButtonTestSupport {

    @Test
    public void initializerReadsTheManifestAndFollowsTheActivities() throws Exception {
        initSdk(CashButtonPosition.START);
        CashButtonConfig config = CashButtonConfig.INSTANCE;
        assertEquals("berich", config.getAppID$library_sdk_cashbutton_deployProductRelease());
        assertEquals(AppMarketType.GOOGLEPLAY, config.getAppMarketType$library_sdk_cashbutton_deployProductRelease());
        assertEquals(CashButtonPosition.START, config.getCashButtonPosition$library_sdk_cashbutton_deployProductRelease());
        assertEquals("경품모아", config.getNotifyModel$library_sdk_cashbutton_deployProductRelease().getName());
        assertEquals(app.getPackageName(), config.getPartnerAppInfo$library_sdk_cashbutton_deployProductRelease().getAppPackageName());

        List<String> events = new ArrayList<>();
        // A one-element array, so the anonymous callback can write back the count it saw when the
        // activity started.
        int[] countWhenStarted = {0};
        config.setActivityEventCallbacks$library_sdk_cashbutton_deployProductRelease(new ActivityLifeEventCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { events.add("created"); }
            public void onActivityStarted(Activity activity) {
                events.add("started");
                // Read inside onActivityStarted, this shows whether the config has already counted
                // the activity by the time the callback runs.
                countWhenStarted[0] = config.getForegroundCount$library_sdk_cashbutton_deployProductRelease();
            }
            public void onActivityResumed(Activity activity) { events.add("resumed"); }
            public void onActivityPaused(Activity activity) { events.add("paused"); }
            public void onActivityStopped(Activity activity) { events.add("stopped"); }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { events.add("destroyed"); }
        });
        int before = config.getForegroundCount$library_sdk_cashbutton_deployProductRelease();
        try {
            Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        } finally {
            // Unregistered in finally, so the callback stops recording events for later tests even
            // if building the activity throws.
            config.setActivityEventCallbacks$library_sdk_cashbutton_deployProductRelease(null);
        }

        assertEquals(List.of("created", "started", "resumed", "paused", "stopped", "destroyed"), events);
        // The count is one higher while the activity is started and back to its old value after
        // stop and destroy.
        assertEquals(before + 1, countWhenStarted[0]);
        assertEquals(before, config.getForegroundCount$library_sdk_cashbutton_deployProductRelease());
    }

    @Test
    public void snoozingHidesTheButtonUntilItIsTurnedOn() throws Exception {
        initSdk(CashButtonPosition.END);
        assertTrue(CashButtonConfig.getCashButtonState());

        CashButtonConfig.setCashButtonSnoozeOn(1);
        assertFalse(CashButtonConfig.getCashButtonState());
        // The snooze also sends the config-update broadcast; broadcasts() idles the looper long
        // enough for its delayed send.
        assertTrue(broadcasts().contains(Flower.INSTANCE.getACTION_NAME_CONFIG_UPDATE()));

        CashButtonConfig.setCashButtonSnoozeOff();
        assertTrue(CashButtonConfig.getCashButtonState());
    }

    @Test
    public void aSnoozeOfOneDayIsOverTwoDaysLater() throws Exception {
        initSdk(CashButtonPosition.END);
        CashButtonConfig.setCashButtonSnoozeOn(1);
        // Moves Joda's clock two days ahead, past a one-day snooze; finally restores the system
        // clock so later tests see real time.
        DateTimeUtils.setCurrentMillisOffset(2 * 24 * 60 * 60 * 1000L);
        try {
            assertTrue(CashButtonConfig.getCashButtonState());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
