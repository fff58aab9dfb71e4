/*
 * One Robolectric test carries two seeded events through the saved-events tab. Both are saved from
 * the events list, sorted from the settings tab, and then synced after both documents change, of
 * which only one is marked updated. Next they are backed up under the signed-in uid, deleted in
 * edit mode and restored. Pager index 0 is the events list, 1 the saved events and 3 the settings,
 * and the titles in adapter order are checked at each step.
 */
package meant.BeRich.mybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.google.firebase.Timestamp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import meant.BeRich.AppTest;
import meant.BeRich.R;
import meant.BeRich.object.Event;
import meant.BeRich.util.AppGlobals;

public class MyboxTest extends AppTest {
    @Test
    public void savesSyncsEditsBacksUpAndRestores() {
        put("event/a", event("a", 5, 1));
        put("event/b", event("b", 6, 2));
        start();
        save(0);
        save(1);
        MyboxFragment mybox = AppGlobals.fragmentMybox;
        // the settings' second sort puts the nearest end first
        AppGlobals.fragmentSetting.getView().findViewById(R.id.set_sort_mybox).performClick();
        // Item 1 of the sort dialog orders the list as a, then b.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals(List.of("a", "b"), titles(mybox));

        // only the event updated since the last sync changes
        Map<String, Object> a = event("a2", 5, 1);
        // Both documents change, but only a gets a fresh updated time, so the sync takes "a2" and
        // keeps "b" rather than "b2".
        a.put("updated", Timestamp.now());
        put("event/a", a);
        put("event/b", event("b2", 6, 2));
        AppGlobals.fragmentSetting.syncMybox();
        idle();
        assertEquals(List.of("a2", "b"), titles(mybox));

        signIn();
        AppGlobals.fragmentSetting.getView().findViewById(R.id.set_backup).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String uid = AppGlobals.firebaseAuth.getCurrentUser().getUid();
        // The backup document holds a list of both events, and the user document records when the
        // backup was made.
        assertEquals(2, ((List<?>) get("backup/" + uid).get("backup")).size());
        assertNotNull(get("users/" + uid).get("last_backuped"));

        // edit mode: mark both rows, then the floating button deletes them
        AppGlobals.viewPager.setCurrentItem(1, false);
        // Edit mode shows the floating button. Clicking rows then marks them, and the button
        // deletes the marked rows, here both.
        shadowOf(activity).clickMenuItem(R.id.btn_editmode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_floating).getVisibility());
        View list = mybox.getView().findViewById(R.id.recycleView);
        row((androidx.recyclerview.widget.RecyclerView) list, 0).performClick();
        row((androidx.recyclerview.widget.RecyclerView) list, 1).performClick();
        mybox.onClickFloatingButton();
        idle();
        assertTrue(titles(mybox).isEmpty());

        AppGlobals.viewPager.setCurrentItem(3, false);
        AppGlobals.fragmentSetting.getView().findViewById(R.id.set_restore).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AppGlobals.viewPager.setCurrentItem(1, false);
        // Restore fills the list again with the backed-up "a2" and "b".
        assertEquals(List.of("a2", "b"), titles(mybox));
    }

    // Opens an event of the list and saves it with the menu.
    private void save(int position) {
        AppGlobals.viewPager.setCurrentItem(0, false);
        row(AppGlobals.fragmentEvent.listView, position).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.btn_save_mybox);
        // Closing the opened event returns to the list, so the next save starts from it.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    private static List<String> titles(MyboxFragment mybox) {
        List<String> titles = new ArrayList<>();
        // Titles are read in the adapter's data order, which is the order the list shows.
        for (Event event : mybox.customAdapter.getData()) {
            titles.add(event.getTitle());
        }
        return titles;
    }
}
