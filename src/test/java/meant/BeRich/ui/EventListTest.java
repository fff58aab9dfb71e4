/*
 * Drives the event tab through AppTest's helpers. Events are put under event/ keys before start(),
 * and the test checks which events the list shows and in what order. It then changes the sort in
 * the settings dialog, fires a refresh, opens the first row, and checks the detail's images, the
 * apply intent and the share chooser. Each step works on the list state the previous one leaves,
 * so reordering the steps changes which event is row 0.
 */
package meant.BeRich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import meant.BeRich.AppTest;
import meant.BeRich.EventDetailFragment;
import meant.BeRich.R;
import meant.BeRich.object.Event;
import meant.BeRich.util.AppGlobals;

public class EventListTest extends AppTest {
    @Test
    public void listsLaunchedEventsAndOpensTheirDetail() throws Exception {
        put("event/new", event("new", 10, 1));
        put("event/old", event("old", 3, 48));
        put("event/ended", event("ended", -1, 1));
        java.util.Map<String, Object> hidden = event("hidden", 5, 1);
        // Not launched, so like "ended" it is expected to be left out of the list below.
        hidden.put("launched", false);
        put("event/hidden", hidden);
        start();

        EventListFragment list = AppGlobals.fragmentEvent;
        assertEquals(List.of("new", "old"), titles(list));

        // the second sort of the settings puts the nearest end first
        AppGlobals.fragmentSetting.getView().findViewById(R.id.set_sort_event).performClick();
        // Position 1 picks the second entry of the sort dialog.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(List.of("old", "new"), titles(list));

        put("event/later", event("later", 20, 2));
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_refresh_layout);
        // mListener is private in SwipeRefreshLayout, so it is read by reflection to start a
        // refresh with no swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        // "later" was put after start, so it can show only through the refresh; in the chosen
        // order it lands last.
        assertEquals(List.of("old", "new", "later"), titles(list));

        // Under that order row 0 is "old", so the URLs checked below are its own.
        row(list.listView, 0).performClick();
        idle();
        EventDetailFragment detail = (EventDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("event_detail");
        WebView images = detail.getView().findViewById(R.id.wimgview);
        assertTrue(shadowOf(images).getLastLoadDataWithBaseURL().data.contains("https://img.example/old.jpg"));

        // the apply button shows the interstitial ad, then opens the event's page
        detail.getView().findViewById(R.id.btn_apply).performClick();
        idle();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apply.getAction());
        assertEquals("https://apply.example/old", apply.getDataString());

        shadowOf(activity).clickMenuItem(R.id.btn_share);
        // The share is wrapped in a chooser, whose EXTRA_INTENT holds the send intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the head of the text is fixed: a bracketed prefix, then the title, the tip and the
        // apply link on separate lines.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("[firm old]old\ntip\nhttps://apply.example/old"));
    }

    /**
     * Reads the adapter's data rather than the rows, so the order checked does not depend on which
     * rows are laid out.
     */
    private static List<String> titles(EventListFragment list) {
        List<String> titles = new ArrayList<>();
        for (Event event : list.customAdapter.getData()) {
            titles.add(event.getTitle());
        }
        return titles;
    }
}
