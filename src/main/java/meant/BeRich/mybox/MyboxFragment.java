package meant.BeRich.mybox;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import meant.BeRich.R;
import meant.BeRich.object.Event;
import meant.BeRich.util.DividerItemDecoration;
import meant.BeRich.util.MyBoxDbHelper;

/**
 * The Mybox tab: the events saved in the local database, in the order chosen in the settings. The
 * menu's edit item starts edit mode, where a tap marks a row and the floating button deletes the
 * marked events.
 */
public class MyboxFragment extends Fragment {
    public MyboxAdapter customAdapter;
    private SwipeRefreshLayout swipeRefresh;

    public static MyboxFragment newInstance() {
        return new MyboxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycleview, container, false);

        RecyclerView listView = rootView.findViewById(R.id.recycleView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        customAdapter = new MyboxAdapter(new ArrayList<Event>());
        listView.setAdapter(customAdapter);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        refresh();
        return rootView;
    }

    /** The pager tells the tab when it is shown: the saved events may have changed meanwhile (a restore in the settings). */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
    }

    /** Reads the saved events again: the first sort of the settings is the newest saved first, the other the nearest end. */
    public void refresh() {
        if (customAdapter == null || getActivity() == null) return;

        String[] sortItems = getResources().getStringArray(R.array.howsort_my);
        String sort = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE)
                .getString(getString(R.string.pref_how_sort_my), sortItems[0]);

        MyBoxDbHelper dbHelper = new MyBoxDbHelper(getActivity());
        Cursor cursor = dbHelper.loadDB("", sort.equals(sortItems[0]) ? "ORDER BY saved DESC" : "ORDER BY end_date ASC");
        customAdapter.getData().clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                customAdapter.getData().add(dbHelper.cursor2event(cursor));
            }
            cursor.close();
        }
        dbHelper.closeDB();
        customAdapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);
    }

    /** Deletes the marked events and leaves edit mode. */
    public void onClickFloatingButton() {
        MyBoxDbHelper dbHelper = new MyBoxDbHelper(getActivity());
        for (String id : customAdapter.getChecked()) {
            dbHelper.deleteDBByEventId(id);
        }
        setEditmode();
        refresh();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem editMode = menu.findItem(R.id.btn_editmode);
        editMode.setVisible(true);
        editMode.setTitle(customAdapter != null && customAdapter.isEditmode() ? "완료" : "편집");
        menu.findItem(R.id.btn_delete).setVisible(false);
        menu.findItem(R.id.btn_share).setVisible(false);
        menu.findItem(R.id.btn_save_mybox).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_editmode) {
            setEditmode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Turns edit mode over, with the floating delete button shown only in it.
    private void setEditmode() {
        customAdapter.toggleEditmode();
        FloatingActionButton deleteButton = getActivity().findViewById(R.id.btn_floating);
        if (customAdapter.isEditmode()) {
            deleteButton.show();
        } else {
            deleteButton.hide();
        }
        getActivity().invalidateOptionsMenu();
    }
}
