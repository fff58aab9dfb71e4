/*
 * Exercises the SDK's background pieces after a logged-in start: the client event dispatcher, the
 * notification service, the boot receiver, the crash handler and the partner API. Each test drives
 * one entry point and checks its effect through preferences, broadcasts, Robolectric shadows or
 * the test server's records. setUp initialises the SDK before logging in, and the tests that post
 * to the server rely on the user this creates for the device.
 */
package com.zenrovel.sdk.cashbutton.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.core.external.ExternalConfiguer;
import com.zenrovel.sdk.cashbutton.core.flow.FlowEventDispatcher;
import com.zenrovel.sdk.cashbutton.core.flow.Flower;
import com.zenrovel.sdk.cashbutton.core.platform.ExceptionTraceHandler;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import server.CashButtonApiServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends CashButtonTestSupport {

    @Before
    public void setUp() throws Exception {
        initSdk(CashButtonPosition.END);
        // Logging in gives the server a user for this device, which pushEvent, the crash post and
        // the inviting check look up.
        login();
    }

    @Test
    public void theDispatcherBroadcastsANotifyEvent() throws Exception {
        // Queues an event on the server for this user; the SDK sees it only when the dispatcher
        // next asks for client events.
        server.pushEvent(server.userOf(androidID), "Notification.onNotify", new JSONObject().put("message", "새 캐시가 도착했어요"));
        FlowEventDispatcher.INSTANCE.requestClientEvent$library_sdk_cashbutton_deployProductRelease();
        // The dispatcher works asynchronously, so the tips flag turning true is taken as the sign
        // that the event was handled.
        await(() -> PrefRepository.Tips.INSTANCE.getShowNotifyTips());

        assertEquals("새 캐시가 도착했어요", PrefRepository.Tips.INSTANCE.getMessageNotifyTips());
        assertTrue(broadcasts().contains(Flower.INSTANCE.getACTION_NAME_NOTIFY_TIPS()));
    }

    @Test
    public void theNotificationServiceRunsInTheForegroundUntilForbidden() {
        // Creates the service and runs one start command; the next line checks the ID of the
        // foreground notification that command posted.
        CashNotifyService service = Robolectric.buildService(CashNotifyService.class, new Intent()).create().startCommand(0, 1).get();
        assertEquals(1120, shadowOf(service).getLastForegroundNotificationId());

        // The forbidden broadcast is delivered through the main looper, which is idled before
        // checking that the service left the foreground and stopped itself.
        app.sendBroadcast(new Intent(Flower.INSTANCE.getACTION_NAME_FORBIDDEN()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootRestartsTheServiceOnlyWhenTheBarIsAllowed() {
        // The notification bar is not allowed yet, so a boot intent starts no service.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        // After this flag is set, the same boot intent starts the notification service.
        PrefRepository.Account.INSTANCE.setAllowNotificationBar(true);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CashNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aCrashInTheSdkIsKeptAndPostedAtTheNextStart() throws Exception {
        List<Throwable> forwarded = new ArrayList<>();
        // The default handler is swapped for a recorder so the test can see that the SDK handler
        // passes the crash on, and it is restored in finally so later tests keep the real one.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> forwarded.add(e));
        RuntimeException crash = new RuntimeException("boom");
        try {
            // The exception is created in this test, so its stack trace holds frames from this
            // package. The next test keeps only a foreign frame to show the difference.
            new ExceptionTraceHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertSame(crash, forwarded.get(0));
        assertTrue(PrefRepository.Platform.INSTANCE.getCrashLog().contains("# stack trace"));

        // Sending the kept log to the server empties it, so an empty log marks the end of the
        // upload.
        ExceptionTraceHandler.Companion.requestExceptionTrace();
        await(() -> PrefRepository.Platform.INSTANCE.getCrashLog().isEmpty());

        // Reads the last crash the server received, so any earlier posts in the run do not affect
        // the check.
        JSONObject posted = server.crashes.get(server.crashes.size() - 1);
        assertEquals("boom", posted.getString("message"));
        assertEquals(server.userOf(androidID).userID, posted.getString("userID"));
    }

    @Test
    public void aCrashOutsideTheSdkIsNotKept() {
        RuntimeException crash = new RuntimeException("elsewhere");
        // Replacing the whole stack leaves a single frame from another package, with nothing from
        // the SDK in the trace.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("other.App", "run", "App.java", 1)});
        new ExceptionTraceHandler().uncaughtException(Thread.currentThread(), crash);

        // An empty string, not null, is what the log holds when nothing was kept.
        assertEquals("", PrefRepository.Platform.INSTANCE.getCrashLog());
    }

    @Test
    public void thePartnerApiPostsTheReferrerOnceAndReportsInvitings() throws Exception {
        List<String> results = new ArrayList<>();
        // These are Kotlin function types called from Java, so each lambda must return
        // Unit.INSTANCE.
        ExternalConfiguer.requestCampaign("{\"utm_source\":\"berich\"}", s -> { results.add(s); return Unit.INSTANCE; },
                f -> { results.add("failure " + f); return Unit.INSTANCE; });
        await(() -> !results.isEmpty());
        // Sent after the first referrer succeeded. The server keeps only the first value, and this
        // call adds nothing to results, which ends with exactly three entries.
        ExternalConfiguer.requestCampaign("{\"utm_source\":\"again\"}", s -> { results.add(s); return Unit.INSTANCE; },
                f -> { results.add("failure " + f); return Unit.INSTANCE; });
        // An unknown user ID gets the not-invited callback. The real user's ID, in the next call,
        // gets invited.
        ExternalConfiguer.requestInviting("partner", "nobody", () -> { results.add("invited"); return Unit.INSTANCE; },
                () -> { results.add("not invited"); return Unit.INSTANCE; });
        CashButtonApiServer.User user = server.userOf(androidID);
        ExternalConfiguer.requestInviting("partner", user.userID, () -> { results.add("invited"); return Unit.INSTANCE; },
                () -> { results.add("not invited"); return Unit.INSTANCE; });
        // Three results are expected: the success of the first campaign call and the two inviting
        // answers.
        await(() -> results.size() == 3);

        assertEquals(List.of("success", "not invited", "invited"), results);
        assertEquals("{\"utm_source\":\"berich\"}", server.referrers.get(androidID));
        assertEquals("partner", server.invitings.get(server.invitings.size() - 1).getString("appID"));
    }
}
