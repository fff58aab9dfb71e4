/*
 * Checks MyBoxDbHelper under Robolectric. Two events are inserted, and one is then updated with a
 * later end date, a new title and apply set to false. The rows read back in end-date order show
 * the new fields alongside the stored apply mark. A delete by id then leaves one row.
 */
package meant.BeRich.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.firebase.FirebaseApp;
import com.google.firebase.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import meant.BeRich.object.Event;

// The Mybox database that the saved-events tab, the sync and the restore rest on.
@RunWith(RobolectricTestRunner.class)
public class MyBoxDbHelperTest {
    @Test
    public void keepsTheUsersMarksWhenAnEventIsUpdatedAndDeletesById() {
        // The default FirebaseApp is initialised here and deleted at the end, since initialising
        // it a second time in the same process throws.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        MyBoxDbHelper db = new MyBoxDbHelper(RuntimeEnvironment.getApplication());
        db.insertEvent(event("a", "2030-01-02", true));
        db.insertEvent(event("b", "2030-01-01", false));

        // the sync's update changes the event's own fields, not the apply mark or the memo
        Event changed = event("a", "2030-01-03", false);
        changed.setTitle("new title");
        db.updateEvent(changed);

        // The end dates are yyyy-MM-dd strings, which sort in date order even as text: b
        // (2030-01-01) comes before a, now 2030-01-03.
        Cursor cursor = db.loadDB("", "ORDER BY end_date ASC");
        cursor.moveToNext();
        assertEquals("b", db.cursor2event(cursor).getId());
        cursor.moveToNext();
        Event a = db.cursor2event(cursor);
        cursor.close();
        assertEquals("new title", a.getTitle());
        assertEquals("2030-01-03", a.getEnd_date());
        // The update carried apply false, so true here shows the stored mark was kept.
        assertTrue(a.isApply());
        // The update carries the same memo and saved time as the insert, so these two checks pass
        // whether or not the update writes them.
        assertEquals("memo a", a.getMemo());
        assertEquals(new Date(1700000000000L), a.getSaved().toDate());

        // Deleting "a" leaves only "b", so the unfiltered load counts one row.
        db.deleteDBByEventId("a");
        cursor = db.loadDB("", "");
        assertEquals(1, cursor.getCount());
        cursor.close();
        FirebaseApp.getInstance().delete();
    }

    /**
     * Title, image and memo are all derived from the id, so a row read back can be matched to its
     * event; every event gets the same saved instant.
     */
    private static Event event(String id, String endDate, boolean applied) {
        Event event = new Event();
        event.setId(id);
        event.setTitle(id);
        event.setTip("tip");
        event.setDetail_gift("gift");
        event.setFirst_gift("first");
        event.setEnd_date(endDate);
        event.setImages(new ArrayList<>(Arrays.asList("https://img.example/" + id + ".jpg")));
        event.setApply(applied);
        event.setMemo("memo " + id);
        event.setSaved(new Timestamp(new Date(1700000000000L)));
        return event;
    }
}
