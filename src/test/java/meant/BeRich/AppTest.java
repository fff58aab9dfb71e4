/*
 * Base for the tab tests. Each test gets a fresh Firebase app and may start HostActivity through
 * start. It can then read and write Firestore documents by "collection/document" paths, click list
 * rows after a forced layout, sign in through the settings tab and find shown alert dialogs.
 * resetApp tears the activity down if one was started, deletes the Firebase app and clears app
 * globals so that no state leaks into the next test. The helpers that need the activity or its
 * tabs work only after start.
 */
package meant.BeRich;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import meant.BeRich.util.AppGlobals;

// Starts the tabs in a host activity over fresh stand-ins (Firebase's are per FirebaseApp).
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Null until start runs, which resetApp checks before tearing the activity down.
     */
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;

    @Before
    public void startServices() {
        // Android starts Firebase through the manifest's FirebaseInitProvider; Robolectric doesn't.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetApp() {
        if (controller != null) {
            // Runs the remaining lifecycle steps so the activity's fragments and listeners are
            // released before the next test.
            controller.pause().stop().destroy();
        }
        // Deleting the default app lets the next test's initializeApp create it anew.
        FirebaseApp.getInstance().delete();
        // Static globals survive between tests in the same sandbox, so they are cleared by hand.
        AppGlobals.userInfo = null;
        AppGlobals.moaSetting = null;
        AppGlobals.mInterstitialAd = null;
    }

    protected void start() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        // Flushes work posted during setup, such as the first data loads.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A path must be "collection/document" with exactly one slash. The write isn't awaited, so
     * callers idle when they need it applied.
     */
    protected static void put(String path, Map<String, Object> fields) {
        String[] parts = path.split("/");
        FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]).set(fields);
    }

    protected static Map<String, Object> get(String path) {
        String[] parts = path.split("/");
        // getResult expects the read to have completed already; on an unfinished task it throws
        // instead of waiting.
        return FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]).get().getResult().getData();
    }

    /** A row of the list, laid out so that it can be clicked. */
    protected static View row(RecyclerView list, int position) {
        // A fixed 480 by 5000 size lays out the rows so the holder at the position exists; a row
        // beyond that height has no holder, and the call then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs in with the Kakao login button of the settings tab. */
    protected static void signIn() {
        // Uses the settings fragment kept in AppGlobals, so the settings tab must already have
        // been created.
        AppGlobals.fragmentSetting.loginButton.performClick();
        idle();
    }

    /** An event of the database, launched, ending in the days given and made the hours given ago. */
    protected static Map<String, Object> event(String title, int endInDays, int createdHoursAgo) {
        Map<String, Object> event = new HashMap<>();
        event.put("title", title);
        event.put("firm", "firm " + title);
        event.put("how", "how");
        event.put("tip", "tip");
        event.put("target", "");
        event.put("detail_gift", "gift");
        event.put("first_gift", "first");
        event.put("banner", "");
        event.put("notice_date", "2030-01-01");
        event.put("notice_url", "w");
        event.put("apply_url", "https://apply.example/" + title);
        event.put("images", new ArrayList<>(Arrays.asList("https://img.example/" + title + ".jpg")));
        // 86400000 ms is one day, so endInDays 3 gives the date three days from now, formatted in
        // the default time zone.
        event.put("end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + endInDays * 86400000L)));
        // 3600000 ms is one hour, so created lies that many hours back, while updated is always 30
        // days back.
        event.put("created", new Timestamp(new Date(System.currentTimeMillis() - createdHoursAgo * 3600000L)));
        event.put("updated", new Timestamp(new Date(System.currentTimeMillis() - 30 * 86400000L)));
        event.put("launched", true);
        return event;
    }

    /** The last AlertDialog of the app's (not the loading dialog). */
    protected static AlertDialog dialog() {
        AlertDialog found = null;
        // Keeps the last AlertDialog shown and skips other dialogs; it returns null when none was
        // shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }
}
