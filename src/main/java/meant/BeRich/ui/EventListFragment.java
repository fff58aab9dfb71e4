/*
 * Shows currently running events in a swipe-to-refresh list backed by EventAdapter. getEvents
 * queries Firestore for launched events whose end_date is today or later, turns each document into
 * an Event carrying its document id, sorts the result by the sort choice saved in preferences, and
 * hands it to setList, which replaces the adapter's data in place. A failed query reaches setList
 * as null, which triggers a refetch while retryCount is above zero. A pull to refresh empties the
 * list and runs the same fetch.
 */
package meant.BeRich.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import meant.BeRich.R;
import meant.BeRich.object.Event;
import meant.BeRich.util.AppGlobals;
import meant.BeRich.util.DividerItemDecoration;

public class EventListFragment extends Fragment {
    public RecyclerView listView;
    public EventAdapter customAdapter;
    private String searchKeyword = "";
    /**
     * Each refetch after a failure lowers this count, and nothing here raises it again, so at most
     * two retries happen for one fragment instance.
     */
    private int retryCount = 2;
    private View rootView;
    SwipeRefreshLayout swipeRefresh;

    public EventListFragment() {

    }

    public static EventListFragment newInstance() {
        EventListFragment fragment = new EventListFragment();
        return fragment;
    }

    public void getEvents() {
        // The indicator is switched off at the top of the completion callback, before the activity
        // check, so it is cleared even when the fragment has gone.
        AppGlobals.toggleLoading(true, 0);
        final ArrayList<Event> gList = new ArrayList<>();
        // The query compares this yyyy-MM-dd string with end_date, keeping events whose end_date
        // is today or later.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
        Query collectionReference = AppGlobals.firebaseDB.collection("event").whereGreaterThanOrEqualTo("end_date", nowDate).whereEqualTo("launched", true).orderBy("end_date", Query.Direction.DESCENDING);
        // Each new fetch starts with test marking switched off on the adapter.
        if (customAdapter != null) {
            customAdapter.isTest = false;
        }

        collectionReference
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        AppGlobals.toggleLoading(false, 0);

                        // Without an activity there are no preferences or resources to read, so
                        // the result is dropped.
                        if(getActivity() == null) return;

                        // Both indicators are cleared on failure too. A failed fetch is refetched
                        // through setList while retries remain, and otherwise leaves the list as
                        // it was, which is empty after a refresh.
                        swipeRefresh.setRefreshing(false);

                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Event firebaseObject = new Event();
                                // convertMapToObject fills the new Event from the document fields;
                                // the document id is not a field, so it is set separately.
                                Event mobileObject = ((Event) AppGlobals.convertMapToObject(document.getData(), firebaseObject));
                                mobileObject.setId(document.getId());
                                gList.add(mobileObject);
                            }

                            SharedPreferences userData = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
                            String[] sortNamelist = getResources().getStringArray(R.array.howsort);
                            // The first entry of the howsort array is both the default and the
                            // choice for newest-created order; any other saved value sorts by end
                            // date.
                            String sortMethod = userData.getString(getString(R.string.pref_how_sort), sortNamelist[0]);
                            if (sortMethod.equals(sortNamelist[0])) {
                                Collections.sort(gList, new CreatedComparator());
                            } else {
                                Collections.sort(gList, new EndDateComparator());
                            }

                            setList(gList);
                        } else {
                            setList(null);
                        }
                    }
                });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        searchKeyword = "";
        rootView = inflater.inflate(R.layout.fragment_recycleview, container, false);

        listView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The adapter starts empty; setList fills this same list in place and notifies the
        // adapter, so the adapter instance is never replaced.
        customAdapter = new EventAdapter(new ArrayList<Event>(), getActivity());
        listView.setAdapter(customAdapter);

        // The fetch starts before swipeRefresh is assigned below; the completion callback that
        // reads swipeRefresh runs only after the query returns.
        getEvents();

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and redrawn before the refetch, so old rows disappear while
                // loading.
                customAdapter.getData().clear();
                customAdapter.notifyDataSetChanged();
                getEvents();
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // These menu items are hidden while this list is shown; this callback runs because
        // onCreate calls setHasOptionsMenu(true).
        menu.findItem(R.id.btn_editmode).setVisible(false);
        menu.findItem(R.id.btn_delete).setVisible(false);
        menu.findItem(R.id.btn_share).setVisible(false);
        menu.findItem(R.id.btn_save_mybox).setVisible(false);
    }

    public void setList(ArrayList<Event> eventList) {
        // Results that arrive after the fragment is detached are ignored, including failures, so
        // no retry runs then.
        if(isAdded() == false || getActivity() == null ) return;

        if(eventList == null) {
            if (retryCount > 0) {
                getEvents();
                retryCount--;
            }
            return;
        }

        // Existing rows are dropped so that the new list replaces the old data instead of being
        // appended to it.
        if (customAdapter.getItemCount() > 0) {
            customAdapter.getData().clear();
        }

        if(eventList.size() > 0) customAdapter.getData().addAll(eventList);
        else{
            // An empty result shows the no-results message only when a search keyword is set.
            if(searchKeyword.length() > 0) {
                Snackbar.make(getView(), getString(R.string.msg_no_search_result), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        customAdapter.notifyDataSetChanged();
    }

    /**
     * Recommended events sort ahead of the others. Within each group, end_date strings are
     * compared in ascending order, so the soonest-ending event comes first.
     */
    class EndDateComparator implements Comparator<Event> {
        @Override
        public int compare(Event v1, Event v2) {
            //버전값 (추천/일반) 가져오기
            boolean v1Version = v1.isRecommend();
            boolean v2Version = v2.isRecommend();

            // When only one of the two is recommended, it goes first: a recommended v1 against a
            // plain v2 returns -1, and the reverse returns 1.
            if(v1Version == v2Version) {
                //내림차순을 위해 v2(현재 노드)를 v1과 비교한다 - 오름차순이면 v1을 v2와 비교
                return v1.getEnd_date().compareTo(v2.getEnd_date());
            } else if(v1Version && !v2Version) {
                return -1;
            }else return 1;
        }
    }

    /**
     * Uses the same recommended-first grouping, but within a group it compares created from v2 to
     * v1, giving the newest first.
     */
    class CreatedComparator implements Comparator<Event> {
        @Override
        public int compare(Event v1, Event v2) {
            //버전값 (추천/일반) 가져오기
            boolean v1Version = v1.isRecommend();
            boolean v2Version = v2.isRecommend();

            if(v1Version == v2Version) {
                //내림차순을 위해 v2(현재 노드)를 v1과 비교한다 - 오름차순이면 v1을 v2와 비교
                return v2.getCreated().compareTo(v1.getCreated());
            } else if(v1Version && !v2Version) {
                return -1;
            }else return 1;
        }
    }
}
