/*
 * Shows a paged Firestore list of posts for the selected board and handles the actions the post
 * list raises: delete with confirmation, edit, report and write. getPosts queries 25 posts at a
 * time after the last fetched document and hands them to setList, which appends them to the
 * adapter. A scroll listener triggers the next page near the bottom, while refresh,
 * swipe-to-refresh and the two board buttons clear the list and start over. The fields isLoading,
 * allLoaded, lastSnapshot and requestGeneration are shared by these paths and keep pages from
 * being requested twice or applied after a reset.
 */
package meant.BeRich.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import meant.BeRich.R;
import meant.BeRich.util.AppGlobals;
import meant.BeRich.util.DividerItemDecoration;

public class CommunityFragment extends Fragment  {
    /**
     * The fragment is given an empty argument bundle, so callers pass no data in and the board
     * always starts from its field default.
     */
    public static CommunityFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Retries left for setList's null case. Refresh does not reset it, so at most two retries
     * happen over the fragment's life.
     */
    private int retryCount = 2;

    /**
     * Asks for confirmation first. Only the positive button reaches deletePostExecute, and the
     * negative button just closes the dialog.
     */
    public void deletePost(Post post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(R.string.msg_confirm_delete))
                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePostExecute(post);
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Posts without an id are skipped without showing the loading indicator. Otherwise the
     * Firestore document is deleted and, on success, the item is removed from the adapter held in
     * AppGlobals.fragmentCommunity.
     */
    public void deletePostExecute(final Post post) {
        if (post.getId() != null) {
            AppGlobals.toggleLoading(true, -1);
            AppGlobals.firebaseDB.collection("post").document(post.getId())
                    .delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // indexOf finds the post by equals. It returns -1 if the list was
                            // refreshed while the delete was running, and the check below then
                            // leaves the list untouched.
                            int position = AppGlobals.fragmentCommunity.customAdapter.getData().indexOf(post);
                            if (position >= 0) {
                                AppGlobals.fragmentCommunity.customAdapter.getData().remove(position);
                                AppGlobals.fragmentCommunity.customAdapter.notifyItemRemoved(position);
                            }
                            // The loading indicator is turned off on both success and failure, so
                            // it never stays on after the request ends.
                            AppGlobals.toggleLoading(false, -1);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.w("meantray", "Error deleting document", exception);
                    AppGlobals.toggleLoading(false, -1);
                }
            });
        }
    }

    /**
     * The writing fragment is added on top of the container, not swapped in, and put on the back
     * stack, so Back returns to this list.
     */
    public void editPost(Post post) {
        WritingFragment myFragment = WritingFragment.newInstance(post);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_left);
        transaction.add(R.id.container, myFragment, "writing");
        transaction.addToBackStack(null);

        transaction.commit();
    }

    /**
     * Set once a page comes back with fewer than 25 posts; it stops the scroll listener from
     * asking for more.
     */
    private boolean allLoaded = false;
    /**
     * True while the list is scrolled to within three items of its end; set by onScrolled and read
     * when scrolling stops.
     */
    public boolean lastItemVisibleFlag = false;
    /**
     * Set when a request starts and cleared by setList or on failure, so that scrolling cannot
     * start a second page request while one is in flight.
     */
    public boolean isLoading = false;

    /**
     * Position of the first non-notice post, counted within the fetched page. It is filled only
     * while it is -1, so once per refresh.
     */
    public int notNoticeIndex = -1;

    /**
     * Value matched against each post's board field; the two nav buttons switch it between
     * "community" and "uvent".
     */
    public String board = "community";

    /**
     * Last document of the previous page, used as the startAfter cursor; null means the next query
     * starts from the top.
     */
    DocumentSnapshot lastSnapshot;

    /**
     * Incremented by refresh so that results of earlier requests are ignored.
     */
    private int requestGeneration = 0;

    /**
     * Each call fetches the next page and records the current generation. If refresh bumps
     * requestGeneration before the result arrives, the result is dropped.
     */
    public void getPosts() {
        AppGlobals.toggleLoading(true, 2);
        isLoading = true;
        final int generation = requestGeneration;

        final ArrayList<Post> posts = new ArrayList<>();
        Query query = AppGlobals.firebaseDB.collection("post").whereEqualTo("board", board);
        // Notices sort before other posts, and each group is newest first. The limit of 25 must
        // match the size check in setList that detects the last page.
        query = query.orderBy("notice", Query.Direction.DESCENDING).orderBy("created", Query.Direction.DESCENDING).limit(25);
        if (lastSnapshot != null) query = query.startAfter(lastSnapshot);

        query.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        // The loading indicator is cleared before the generation check, so a stale
                        // response still turns it off.
                        AppGlobals.toggleLoading(false, 2);
                        if (generation != requestGeneration) return;

                        swipeRefresh.setRefreshing(false);
                        if (querySnapshot.size() > 0) {
                            // The last document of this page becomes the cursor for the next call.
                            lastSnapshot = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                            int index = 0;
                            for (QueryDocumentSnapshot document : querySnapshot) {
                                Post post = new Post();
                                post = (Post) AppGlobals.convertMapToObject(document.getData(), post);
                                post.setId(document.getId());
                                posts.add(post);

                                // Because notices sort first, the first non-notice index marks
                                // where the notice block ends. For example, with two notices on
                                // top, it becomes 2.
                                if (notNoticeIndex == -1 && !post.isNotice()) {
                                    notNoticeIndex = index;
                                }
                                index++;
                            }

                            setList(posts);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        AppGlobals.toggleLoading(false, 2);
                        if (generation != requestGeneration) return;
                        Log.w("meantray", "Error getting documents", exception);
                        swipeRefresh.setRefreshing(false);
                        isLoading = false;
                    }
                });
    }

    /**
     * The order matters: clearing the adapter, the cursor and the flags before bumping the
     * generation means getPosts starts from the first page and any answer still in flight is
     * ignored.
     */
    public void refresh() {
        customAdapter.getData().clear();
        customAdapter.notifyDataSetChanged();

        allLoaded = false;
        lastSnapshot = null;
        notNoticeIndex = -1;
        requestGeneration++;
        getPosts();
    }

    public PostAdapter customAdapter;
    public RecyclerView listView;

    /**
     * Its spinner is stopped by both getPosts callbacks, including those for loads that were not
     * started by a swipe.
     */
    SwipeRefreshLayout swipeRefresh;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_community, container, false);

        // The fragment instance can outlive its view, so paging state is reset here before the
        // first load of the new view.
        allLoaded = false;
        lastSnapshot = null;
        listView = parentView.findViewById(R.id.recycleView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new page is requested only once scrolling has stopped near the end, while more
                // pages may exist and no request is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemVisibleFlag && !allLoaded && !isLoading) {
                    getPosts();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Counts as near the end when the first visible position plus the visible child
                // count reaches the total minus three. For example, with 25 items, first visible
                // 18 and 4 children, 22 >= 22 gives true.
                lastItemVisibleFlag = (totalItemCount > 0) && ((pastVisiblesItems + recyclerView.getChildCount() >= totalItemCount - 3));
            }
        });
        customAdapter = new PostAdapter(new ArrayList<Post>(), getActivity(), this);
        listView.setAdapter(customAdapter);
        getPosts();

        swipeRefresh = parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        final MaterialButton navCommunity = parentView.findViewById(R.id.navi_comm);
        final MaterialButton navUvent = parentView.findViewById(R.id.navi_uvent);

        navCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the board that is already active does nothing. A change recolors both
                // buttons and reloads the list for the new board.
                if (!board.equals("community")) {

                    board = "community";
                    navCommunity.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    navUvent.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

                    refresh();
                }
            }
        });

        navUvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!board.equals("uvent")) {

                    board = "uvent";
                    navUvent.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    navCommunity.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

                    refresh();
                }
            }
        });

        // The button of the current board starts highlighted.
        boolean isCommunity = board.equals("community");
        navCommunity.setTextColor(ContextCompat.getColor(getContext(), isCommunity ? R.color.colorPrimary : R.color.colorPrimaryDark));
        navUvent.setTextColor(ContextCompat.getColor(getContext(), isCommunity ? R.color.colorPrimaryDark : R.color.colorPrimary));

        return parentView;
    }

    private MenuItem menuEditMode;

    /**
     * The shared menu item is made visible here and renamed to the write label for this screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menuEditMode = menu.findItem(R.id.btn_editmode);

        menuEditMode.setVisible(true);
        menuEditMode.setTitle("글쓰기");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_editmode:
                // Users who are not signed in, or signed in anonymously, are sent to ViewPager
                // page 3 with a toast instead of opening the editor.
                if (AppGlobals.firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()) {
                    AppGlobals.viewPager.setCurrentItem(3, true);
                    Toast.makeText(getActivity(), getString(R.string.msg_need_signin), Toast.LENGTH_SHORT).show();
                    return true;
                }

                WritingFragment myFragment = WritingFragment.newInstance();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_left);
                transaction.add(R.id.container, myFragment, "writing");
                transaction.addToBackStack(null);

                transaction.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // 불러온 게시글을 어댑터에 추가한다.
    public void setList(ArrayList<Post> listData) {
        // Results that arrive after the fragment is detached are dropped, since the adapter and
        // views may no longer be usable.
        if (!isAdded() || getActivity() == null) return;

        // 목록이 null이면 남은 횟수만큼 다시 요청
        if (listData == null) {
            if (retryCount > 0) {
                getPosts();
                retryCount--;
            }
            return;
        }

        // isLoading is cleared only on this path, so a null result keeps the list locked until a
        // retry returns a list.
        isLoading = false;
        // A short page means the board has no more posts. For example, 12 results set allLoaded,
        // while 25 leave paging open.
        if (listData.size() < 25) allLoaded = true;
        if (listData.size() > 0) customAdapter.getData().addAll(listData);

        customAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a report document that holds the post id with type "POST". Only success gives feedback,
     * through a Snackbar on this fragment's view.
     */
    public void reportPost(final Post post) {
        Report reportPost = new Report();
        reportPost.setTargetId(post.getId());
        reportPost.setType("POST");

        AppGlobals.firebaseDB.collection("report").add(reportPost)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Snackbar.make(getView(), getString(R.string.msg_reported), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
