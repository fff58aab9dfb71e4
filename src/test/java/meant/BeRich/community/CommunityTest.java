/*
 * Four Robolectric tests drive the community board through its list, its post and reply screens
 * and its popup menus. The data is seeded with AppTest's put or written through the UI, and each
 * result is checked against the backend. The first test pages a seeded board, opens a post, and
 * adds a top-level reply and a child reply. It then soft-deletes one of them and opens the
 * emoticon panel. The second writes a post with a picked image, edits it without the image,
 * reports it and deletes it. The last two queue work and then switch boards or destroy the
 * activity before the looper runs, so they check what the pending work leaves behind.
 */
package meant.BeRich.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupMenu;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meant.BeRich.AppTest;
import meant.BeRich.R;
import meant.BeRich.object.ServerSettings;
import meant.BeRich.util.AppGlobals;

public class CommunityTest extends AppTest {
    @Test
    public void pagesPostsAndRepliesToOne() {
        put("post/notice", post("rules", 100, true));
        // 29 posts aged 0 to 28 hours plus the notice make 30 documents. The first page of 25
        // holds the notice and posts 0 to 23, and getPosts brings the other 5, so item 29 is post
        // 28, the oldest.
        for (int i = 0; i < 29; i++) {
            put("post/p" + i, post("post " + i, i, false));
        }
        put("reply/1", reply("first", "1000_"));
        put("reply/2", reply("answer", "1000_1001"));
        put("emoticon/default", Map.of("url", new ArrayList<>(Arrays.asList("https://e.example/1.png", "https://e.example/2.png"))));
        start();
        signIn();

        CommunityFragment community = AppGlobals.fragmentCommunity;
        assertEquals(25, community.customAdapter.getItemCount());
        // The notice is 100 hours old yet comes first, so notices are placed ahead of the date
        // order, with the newest post right after it.
        assertEquals("rules", community.customAdapter.getItem(0).getContents());
        assertEquals("post 0", community.customAdapter.getItem(1).getContents());
        community.getPosts();
        idle();
        assertEquals(30, community.customAdapter.getItemCount());
        assertEquals("post 28", community.customAdapter.getItem(29).getContents());

        // Row 1 is "post 0", stored as p0, the parent of both seeded replies.
        row(community.listView, 1).performClick();
        idle();
        PostReadFragment read = (PostReadFragment) activity.getSupportFragmentManager().findFragmentByTag("post_reading");
        // Replies come in hierarchy order: a child's hierarchy is its parent's plus a suffix, so
        // "1000_" sorts before "1000_1001" and each child follows its parent.
        assertEquals(Arrays.asList("first", "answer"), contents(read.customAdapter.getData()));

        read.input_reply.setText("mine");
        read.getView().findViewById(R.id.send_reply).performClick();
        idle();
        Reply mine = read.customAdapter.getData().get(2);
        // A new top-level reply gets digits followed by an underscore, the same shape as the
        // seeded "1000_".
        assertTrue(mine.getHierarchy().matches("\\d+_"));
        // Pressing reply on the "mine" row makes the next send a child of that reply.
        row(read.listView, 2).findViewById(R.id.reply_reply).performClick();
        read.input_reply.setText("child");
        read.getView().findViewById(R.id.send_reply).performClick();
        idle();
        Reply child = read.customAdapter.getData().get(3);
        assertTrue(child.getHierarchy().startsWith(mine.getHierarchy()));
        // Read straight from the store, so both new replies landed and sort as the list shows
        // them.
        assertEquals(Arrays.asList("first", "answer", "mine", "child"), contents(replies("p0")));

        row(read.listView, 2).findViewById(R.id.more_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting only marks the reply as deleted: the document stays, and its row keeps position
        // 2 but switches to view type 2.
        assertEquals(true, get("reply/" + mine.getId()).get("deleted"));
        assertEquals(2, read.customAdapter.getItemViewType(2));

        read.getView().findViewById(R.id.emoticon_btn).performClick();
        idle();
        // The panel shows the 2 URLs seeded in emoticon/default.
        assertEquals(2, read.emoticonAdapter.getItemCount());
    }

    @Test
    public void writesEditsReportsAndDeletesAPost() throws Exception {
        start();
        signIn();
        AppGlobals.moaSetting = new ServerSettings();
        // Upload level 9 matches the level 9 that SettingTest expects for the signed-in test user.
        AppGlobals.moaSetting.setAuthUpload(9);
        AppGlobals.viewPager.setCurrentItem(2, false);

        shadowOf(activity).clickMenuItem(R.id.btn_editmode);
        idle();
        WritingFragment writing = (WritingFragment) activity.getSupportFragmentManager().findFragmentByTag("writing");
        ((android.widget.TextView) writing.getView().findViewById(R.id.contents)).setText("hello");
        pickImage(writing.getView().findViewById(R.id.insert_image));
        shadowOf(activity).clickMenuItem(R.id.btn_ok);
        idle();
        Post post = AppGlobals.fragmentCommunity.customAdapter.getItem(0);
        Map<String, Object> stored = get("post/" + post.getId());
        assertEquals("hello", stored.get("contents"));
        String image = (String) ((List<?>) stored.get("images")).get(0);
        // The whole URL must match, so the stored link is a Storage download URL under
        // images/post/<digits>.jpg that ends at alt=media, with no token.
        assertTrue(image, image.matches("https://firebasestorage.googleapis.com/v0/b/berich-app.appspot.com/o/images%2Fpost%2F\\d+.jpg\\?alt=media"));

        // editing keeps the post and drops its image from Storage
        postMenu(R.id.menu_update);
        writing = (WritingFragment) activity.getSupportFragmentManager().findFragmentByTag("writing");
        android.widget.TextView contents = writing.getView().findViewById(R.id.contents);
        assertEquals("hello", contents.getText().toString());
        contents.setText("edited");
        // Removing the only attached image before saving leaves an empty images list. The Storage
        // object at the path taken from the old URL no longer gives a download URL.
        row(writing.attachImageWrapper, 0).findViewById(R.id.remove_btn).performClick();
        shadowOf(activity).clickMenuItem(R.id.btn_ok);
        idle();
        assertEquals("edited", get("post/" + post.getId()).get("contents"));
        assertTrue(((List<?>) get("post/" + post.getId()).get("images")).isEmpty());
        String path = writing.getFilenameFromFirebaseUrl(image);
        assertFalse(AppGlobals.firebaseStorage.getReference().child(path).getDownloadUrl().isSuccessful());

        // Reporting needs no confirmation and adds one document to report whose targetId is the
        // post id.
        postMenu(R.id.menu_report);
        QuerySnapshot reports = FirebaseFirestore.getInstance().collection("report").get().getResult();
        assertEquals(1, reports.size());
        assertEquals(post.getId(), reports.iterator().next().getData().get("targetId"));

        // Deleting needs the dialog's positive button; the document is removed and the list is
        // left empty.
        postMenu(R.id.menu_delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(get("post/" + post.getId()));
        assertEquals(0, AppGlobals.fragmentCommunity.customAdapter.getItemCount());
    }

    @Test
    public void aDeleteAndAPageLoadRunningAtABoardSwitchLeaveOnlyTheNewBoard() {
        put("post/c1", post("c1", 1, false));
        put("post/c2", post("c2", 2, false));
        Map<String, Object> uvent = post("u1", 1, false);
        uvent.put("board", "uvent");
        put("post/u1", uvent);
        start();
        CommunityFragment community = AppGlobals.fragmentCommunity;
        // c1 is 1 hour old and c2 is 2 hours old, so item 0 is c1. The delete, the refresh and the
        // switch to the uvent board all run before the looper does.
        community.deletePostExecute(community.customAdapter.getItem(0));
        community.refresh();
        community.getView().findViewById(R.id.navi_uvent).performClick();
        // After idle the delete has landed, and the list holds only the uvent board's single post,
        // none of the community results.
        idle();
        assertNull(get("post/c1"));
        assertEquals(1, community.customAdapter.getItemCount());
        assertEquals("u1", community.customAdapter.getItem(0).getContents());
    }

    @Test
    public void aPostSavedAsTheUserLeavesStillLands() {
        start();
        signIn();
        AppGlobals.viewPager.setCurrentItem(2, false);
        shadowOf(activity).clickMenuItem(R.id.btn_editmode);
        idle();
        WritingFragment writing = (WritingFragment) activity.getSupportFragmentManager().findFragmentByTag("writing");
        ((android.widget.TextView) writing.getView().findViewById(R.id.contents)).setText("hello");
        shadowOf(activity).clickMenuItem(R.id.btn_ok);
        // the user leaves the app before the save answers
        controller.pause().stop().destroy();
        controller = null;
        idle();
        QuerySnapshot posts = FirebaseFirestore.getInstance().collection("post").get().getResult();
        assertEquals("hello", posts.iterator().next().getData().get("contents"));
    }

    // Clicks the view that opens the picker, and answers it with a 600x400 picture.
    private void pickImage(android.view.View picker) {
        // Registering the PNG under the URI makes opening it return these bytes. The click starts
        // the picker, and the request it starts is answered with RESULT_OK and that URI.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        picker.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    // Chooses an item of the first post's menu in the list.
    private void postMenu(int item) {
        // The popup of row 0 is opened, and its click listener is called directly with the chosen
        // item.
        row(AppGlobals.fragmentCommunity.listView, 0).findViewById(R.id.more_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    /**
     * Builds a community-board post by "someone". created is now minus hoursAgo hours at 3600000
     * ms each, and the L keeps the product in long arithmetic, so 28 hours is 100800000 ms.
     */
    private static Map<String, Object> post(String contents, int hoursAgo, boolean notice) {
        Map<String, Object> post = new HashMap<>();
        post.put("board", "community");
        post.put("contents", contents);
        post.put("uid", "someone");
        post.put("nickname", "someone");
        post.put("notice", notice);
        post.put("created", new Timestamp(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
        return post;
    }

    /**
     * Every seeded reply belongs to p0; the caller gives the hierarchy string that sets its place
     * in the order.
     */
    private static Map<String, Object> reply(String contents, String hierarchy) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("parent", "p0");
        reply.put("contents", contents);
        reply.put("hierarchy", hierarchy);
        reply.put("uid", "someone");
        reply.put("created", Timestamp.now());
        return reply;
    }

    /**
     * Queries the store directly, filtered by parent and ordered by hierarchy ascending, and
     * converts each document to a Reply. getResult() is called at once, so the task must already
     * be complete, since an unfinished task throws.
     */
    private static List<Reply> replies(String post) {
        List<Reply> replies = new ArrayList<>();
        for (QueryDocumentSnapshot document : FirebaseFirestore.getInstance().collection("reply").whereEqualTo("parent", post)
                .orderBy("hierarchy", com.google.firebase.firestore.Query.Direction.ASCENDING).get().getResult()) {
            replies.add((Reply) AppGlobals.convertMapToObject(document.getData(), new Reply()));
        }
        return replies;
    }

    private static List<String> contents(List<Reply> replies) {
        List<String> contents = new ArrayList<>();
        for (Reply reply : replies) {
            contents.add(reply.getContents());
        }
        return contents;
    }
}
