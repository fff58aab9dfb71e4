/*
 * Hosts a five-page ViewPager whose pages are, in order, the event list, mybox, community, setting
 * and rvent fragments, shown in the activity's TabLayout as icon-only tabs. Each onCreateView
 * reuses any tab fragments the child fragment manager already holds, stores them and the pager in
 * AppGlobals, and adds them to a TabPagerAdapter whose list index is the page position used
 * everywhere else. A page-change listener hides the keyboard, shows or hides the activity's
 * floating button and the shared cash button, and sets the activity title from the adapter's
 * titles. The host activity must implement OnFragmentInteractionListener, which onAttach enforces.
 */
package meant.BeRich;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import meant.BeRich.community.CommunityFragment;
import meant.BeRich.mybox.MyboxFragment;
import meant.BeRich.ui.EventListFragment;
import meant.BeRich.util.AppGlobals;

public class MainTabFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener listener;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    TabLayout tabLayout;

    public static MainTabFragment newInstance() {
        return new MainTabFragment();
    }

    /**
     * Returns -1 until onCreateView has assigned the pager, otherwise the selected page index, 0
     * to 4.
     */
    public int getCurrentPage() {
        if (viewPager == null)
            return -1;
        else
            return viewPager.getCurrentItem();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host that lacks the listener fail at attach time rather than on
        // the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (this.listener != null) {
            this.listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());

        // Each view creation reuses tab fragments the child fragment manager already holds, or
        // builds new ones, and publishes them through AppGlobals, so other code always sees the
        // instances in use.
        AppGlobals.fragmentEvent = findTab(0) != null ? (EventListFragment) findTab(0) : EventListFragment.newInstance();
        AppGlobals.fragmentMybox = findTab(1) != null ? (MyboxFragment) findTab(1) : MyboxFragment.newInstance();
        AppGlobals.fragmentCommunity = findTab(2) != null ? (CommunityFragment) findTab(2) : CommunityFragment.newInstance();
        AppGlobals.fragmentSetting = findTab(3) != null ? (SettingFragment) findTab(3) : SettingFragment.newInstance();
        AppGlobals.fragmentRvent = findTab(4) != null ? (RventFragment) findTab(4) : RventFragment.newInstance();

        // Insertion order fixes the page positions: 0 event, 1 mybox, 2 community, 3 setting, 4
        // rvent. findTab, setTabIcons and onPageSelected all depend on these indexes.
        tabAdapter.addFragment(AppGlobals.fragmentEvent, getString(R.string.tab_event));
        tabAdapter.addFragment(AppGlobals.fragmentMybox, getString(R.string.tab_mybox));
        tabAdapter.addFragment(AppGlobals.fragmentCommunity, getString(R.string.tab_community));
        tabAdapter.addFragment(AppGlobals.fragmentSetting, getString(R.string.tab_setting));
        tabAdapter.addFragment(AppGlobals.fragmentRvent, getString(R.string.tab_rvent));

        viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(tabAdapter);
        // With five pages, a limit of 5 keeps every page on both sides of the current one alive,
        // so switching tabs does not tear down any page's view.
        viewPager.setOffscreenPageLimit(5);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard on every page change, so input opened on one tab does
                // not stay open over the next.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                // The floating button belongs to the activity layout; it is shown only on the
                // mybox page, and only while that page's adapter is in edit mode.
                if (position == 1) {
                    // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>"
                    MyboxFragment myboxFragment =
                            (MyboxFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
                    if(myboxFragment.customAdapter.isEditmode()) {
                        ((FloatingActionButton) (getActivity().findViewById(R.id.btn_floating))).show();
                    }else{
                        ((FloatingActionButton) (getActivity().findViewById(R.id.btn_floating))).hide();
                    }
                } else {
                    if(getActivity()!=null) ((FloatingActionButton) (getActivity().findViewById(R.id.btn_floating))).hide();;
                }

                // The shared cash button is shown on pages 0 and 1 and hidden from page 2 on.
                if(AppGlobals.cashButton != null){
                    if(position<2){
                        AppGlobals.cashButton.setCashButtonShow();
                    }else{
                        AppGlobals.cashButton.setCashButtonHide();
                    }
                }

                // The title comes from the adapter's own title list, because getPageTitle returns
                // an empty string.
                if(getActivity()!=null && tabAdapter!= null)
                getActivity().setTitle(tabAdapter.titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        AppGlobals.viewPager = viewPager;

        // The TabLayout is looked up in the activity's layout, not this fragment's view, so the
        // activity must already have set a content view that contains R.id.tabs.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Icons must be set after setupWithViewPager, which rebuilds the tabs from the adapter and
        // would drop any icons set earlier.
        setTabIcons();
        // Sets the title for the first page shown, since the listener added above only reacts to
        // later page selections.
        getActivity().setTitle(tabAdapter.getTitle(viewPager.getCurrentItem()));

        return rootView;
    }

    // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>"
    private Fragment findTab(int position) {
        // Returns null when the manager holds no fragment for that position, as on a first
        // creation with nothing restored.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setTabIcons() {
        // Tab i gets the icon of page i; the switch covers the five positions added in
        // onCreateView.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int iconResource = -1;
            switch (i) {
                case 0:
                    iconResource = R.drawable.tab_event;
                    break;
                case 1:
                    iconResource = R.drawable.tab_mybox;
                    break;
                case 2:
                    iconResource = R.drawable.tab_comm;
                    break;
                case 3:
                    iconResource = R.drawable.tab_setting;
                    break;
                case 4:
                    iconResource = R.drawable.tab_rvent;
                    break;
            }
            tabLayout.getTabAt(i).setIcon(iconResource);
        }
    }

    /**
     * Keeps fragments and titles as parallel lists; both addFragment overloads write to the same
     * index in each, so a title always matches its page.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Inserting at a position shifts later entries in both lists; a position beyond the
         * current size throws IndexOutOfBoundsException.
         */
        public void addFragment(Fragment fragment, String title, int position) {
            fragments.add(position, fragment);
            titles.add(position, title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only calls this when its manager has no fragment tagged for the
            // position, which is why onCreateView passes in already-restored instances instead of
            // always creating new ones.
            return fragments.get(position);
        }

        public String getTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty page titles leave the tabs showing only the icons from setTabIcons.
            return "";
        }
    }
}
