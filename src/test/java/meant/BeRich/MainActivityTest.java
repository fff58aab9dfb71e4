/*
 * Runs MainActivity end to end against three local servers started once for the class. The app's
 * startup reads the servers' addresses from system properties, together with the banner key and
 * the path of the Firestore documents file. Each test gets a new device id, a cleared cash-button
 * preference singleton, a new Firebase app and a Play services device, and then start launches the
 * activity and waits for the cash button. await and the dialog helpers poll the main looper,
 * because answers arrive from other threads. stopApp destroys the activity and clears the globals
 * the app sets.
 */
package meant.BeRich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout;
import com.zenrovel.sdk.cashbutton.ui.PlayServicesDevice;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import meant.BeRich.community.PostReadFragment;
import meant.BeRich.mybox.MyboxFragment;
import meant.BeRich.util.AppGlobals;
import server.BannerAdServer;
import server.CashButtonApiServer;
import server.FeedAdServer;

/**
 * The app as a user starts it: GlobalApplication, then the launcher MainActivity, against the
 * stand-in servers and the Firestore documents of stubs/firestore-documents.json.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every property set in startServers, so that stopServers can clear each one.
     */
    private static final String[] SETTINGS = {"zenvitec.benefit.server", "ad.banner.aes.key", "ad.banner.domain", "firestore.documents"};
    private static CashButtonApiServer cashButtonApi;
    private static FeedAdServer feedAds;
    private static BannerAdServer bannerAds;
    private ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServers() throws Exception {
        cashButtonApi = CashButtonApiServer.start();
        feedAds = FeedAdServer.start();
        bannerAds = BannerAdServer.start();
        // Set before any test launches the app, so its startup sees these values.
        System.setProperty("zenvitec.benefit.server", feedAds.url());
        System.setProperty("ad.banner.aes.key", "aes-key-of-the-banner-requests!!");
        System.setProperty("ad.banner.domain", bannerAds.domain());
        // The path is resolved against basedir, or against the working directory when basedir is
        // unset.
        System.setProperty("firestore.documents", new File(System.getProperty("basedir", "."), "../stubs/firestore-documents.json").getPath());
    }

    @AfterClass
    public static void stopServers() {
        cashButtonApi.stop();
        feedAds.stop();
        bannerAds.stop();
        // Clears the properties so later test classes in the same JVM don't see these addresses.
        for (String setting : SETTINGS) System.clearProperty(setting);
    }

    /** A new device with Play services; Firebase starts as its manifest provider would start it. */
    @Before
    public void startDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A random Android id per test makes each run a device the servers haven't seen before.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
        // the cash button's preferences outlive a test in Robolectric's sandbox: each test starts anew
        Field preferences = PrefRepository.class.getDeclaredField("instance");
        // The field is private, so it is opened by reflection; setting the static instance to null
        // makes the next use build a new one.
        preferences.setAccessible(true);
        preferences.set(null, null);
        FirebaseApp.initializeApp(app);
        // The advertising id is also random for each test.
        PlayServicesDevice.install(app, "ad-id-" + UUID.randomUUID());
    }

    @After
    public void stopApp() {
        // Every test calls start before this runs, so the controller is set.
        controller.pause().stop().destroy();
        FirebaseApp.getInstance().delete();
        // Resetting the static globals makes the next start wait for a new cash button.
        AppGlobals.cashButton = null;
        AppGlobals.moaSetting = null;
    }

    /** Launches MainActivity and waits for the cash button, which comes after its login flow. */
    protected void start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The cash button appears only after the login flow, so this wait can take many looper
        // rounds.
        await(() -> AppGlobals.cashButton != null);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (answers come from other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 20-second limit. Each round moves the main looper's clock by 50 ms and then sleeps 10
        // ms of real time so other threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static List<AlertDialog> dialogs() {
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing count, in the order they were shown.
            if (dialog instanceof AlertDialog && dialog.isShowing()) shown.add((AlertDialog) dialog);
        }
        return shown;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the button's handler and any dismiss run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The firm of the event whose detail is open. */
    private String openEvent() {
        EventDetailFragment detail = (EventDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("event_detail");
        // Returns null when no fragment is tagged event_detail or it has no view yet, which is
        // what the back test waits for.
        return detail == null || detail.getView() == null ? null : ((TextView) detail.getView().findViewById(R.id.dfirm)).getText().toString();
    }

    @Test
    public void startsWithFiveTabsAndTheCashButtonAfterItsLogin() throws Exception {
        start();
        // The main tab's pager holds five pages.
        assertEquals(5, AppGlobals.viewPager.getAdapter().getCount());
        assertTrue(AppGlobals.cashButton.getCashButtonVisibility());
        assertTrue(AppGlobals.cashButton.getParent() != null);
        // the device's guest user of the cash-button API
        assertNotNull(cashButtonApi.userOf(AppConstants.Device.INSTANCE.getAndroidID()));
        assertTrue(dialogs().isEmpty());
    }

    @Test
    public void newerVersionAsksToUpdateANoticeShowsOnceAndThePopupOpensItsEvent() throws Exception {
        // The settings document gets a newer version, a notice code and a popup event, so all
        // three dialogs come up at start.
        FirebaseFirestore.getInstance().collection("setting").document("android").update(Map.of("version", "1.0.1",
                "change", "새 기능", "noticeCode", "n1", "noticeURL", "https://notice.example/n1",
                "popupEventId", "e2", "popupEventBanner", "https://img.example/e2.png"));
        start();
        List<AlertDialog> shown = dialogs();
        // The order matters: update first, then notice, then popup.
        assertEquals(3, shown.size());
        AlertDialog update = shown.get(0), notice = shown.get(1), popup = shown.get(2);
        assertEquals("새 기능", message(update));
        assertEquals("https://notice.example/n1", shadowOf((android.webkit.WebView) notice.findViewById(R.id.noticeweb)).getLastLoadedUrl());

        // Clicking the popup's image opens its event, e2, and closes the popup.
        popup.findViewById(R.id.adimage).performClick();
        await(() -> "여행사 모아".equals(openEvent()));
        assertFalse(popup.isShowing());

        // a confirmed notice code doesn't show again at the next reading of the settings
        click(notice, DialogInterface.BUTTON_NEGATIVE);
        // Confirming the notice with the negative button stores its code under noticode in the
        // userdata preferences.
        assertEquals("n1", activity.getSharedPreferences("userdata", 0).getString("noticode", null));
        update.dismiss();
        // Reading the settings again brings up only two dialogs, and neither is the notice,
        // because n1 is now stored.
        activity.getSetting();
        await(() -> dialogs().size() == 2);
        assertTrue(dialogs().stream().allMatch(dialog -> dialog.findViewById(R.id.noticeweb) == null));

        // The positive button on the update dialog opens the store page for the app's package and
        // finishes the activity.
        click(dialogs().get(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=meant.BeRich", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheSheetThenTheDetailThenAsksBeforeLeaving() throws Exception {
        start();
        CashButtonLayout cashButton = AppGlobals.cashButton;
        cashButton.setDockState(true);
        // Docking is awaited because the state changes through posted work.
        await(cashButton::getDockState);
        // The first back undocks the sheet without asking to leave.
        activity.onBackPressed();
        await(() -> !cashButton.getDockState());
        assertTrue(dialogs().isEmpty());

        activity.showEventDetail("e1");
        await(() -> "카페 베리".equals(openEvent()));
        // The next back closes the event detail.
        activity.onBackPressed();
        await(() -> openEvent() == null);
        // an event without a title shows the error and leaves its detail
        FirebaseFirestore.getInstance().collection("event").document("untitled").set(Map.of("firm", "무제"));
        activity.showEventDetail("untitled");
        await(() -> activity.getString(R.string.msg_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("event_detail"));
        assertTrue(dialogs().isEmpty());
        assertFalse(activity.isFinishing());

        // on the Mybox tab (found by the pager's tag of R.id.viewpager) back leaves its edit mode first
        AppGlobals.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's child fragments are looked up by the tag the pager gives page 1.
        MyboxFragment mybox = (MyboxFragment) activity.getSupportFragmentManager().findFragmentByTag("viewpager")
                .getChildFragmentManager().findFragmentByTag("android:switcher:2131363778:1");
        // With edit mode on, back turns it off before doing anything else.
        mybox.customAdapter.toggleEditmode();
        activity.onBackPressed();
        assertFalse(mybox.customAdapter.isEditmode());
        assertTrue(dialogs().isEmpty());

        // With nothing left to close, back asks before exiting: negative keeps the app open and
        // positive finishes it.
        activity.onBackPressed();
        AlertDialog exit = dialogs().get(0);
        assertEquals(activity.getString(R.string.confirm_exit_app), message(exit));
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(dialogs().get(0), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPushWithOnlyDataShowsANotificationThatOpensItsEvent() throws Exception {
        start();
        Bundle push = new Bundle();
        push.putString("type", "w");
        push.putString("id", "e1");
        // The message has no notification part, so the service builds a notification itself from
        // the data.
        Robolectric.setupService(MyMessagingService.class).onMessageReceived(new RemoteMessage(push));
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
        // The notification's tap intent carries the event id.
        assertEquals("e1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void aTappedPushOpensItsEventPostOrTab() throws Exception {
        start();
        Bundle push = new Bundle();
        // The gcm.n keys make this a notification message with a title and a body.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "마감 임박");
        push.putString("gcm.n.body", "여름 여행 경품");
        push.putString("type", "w");
        push.putString("id", "e1");
        Robolectric.setupService(MyMessagingService.class).onMessageReceived(new RemoteMessage(push));
        // a second push before the tap: its notification opens its own event
        push.putString("id", "e2");
        // The same bundle now carries id e2, and notification 0 then holds e2's tap intent rather
        // than e1's.
        Robolectric.setupService(MyMessagingService.class).onMessageReceived(new RemoteMessage(push));
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("마감 임박", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap targets MainActivity, which receives it as a new intent.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Delivering the tap as a new intent opens the detail of event e2.
        controller.newIntent(tap);
        await(() -> "여행사 모아".equals(openEvent()));

        // Type c opens post p2 in a fragment tagged post_reading.
        controller.newIntent(new Intent().putExtra("type", "c").putExtra("id", "p2"));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("post_reading") != null);
        PostReadFragment post = (PostReadFragment) activity.getSupportFragmentManager().findFragmentByTag("post_reading");
        assertEquals("p2", post.post.getId());

        // Type wr switches the pager to tab 4.
        controller.newIntent(new Intent().putExtra("type", "wr").putExtra("id", "r1"));
        assertEquals(4, AppGlobals.viewPager.getCurrentItem());
        // An intent with no extras starts no other activity.
        controller.newIntent(new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
