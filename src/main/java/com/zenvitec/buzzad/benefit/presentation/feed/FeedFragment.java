/*
 * Hosts a two-page feed: a ViewPager with an ad tab at position 0 and a CPS tab at position 1,
 * header views above it, and a TabLayout kept in step with the pager. init stores the FeedConfig
 * and event tracker, sets up the activity-scoped FeedViewModel and the pager, initializes
 * whichever tab fragments exist, and builds the headers. Tab fragments that attach later are
 * initialized from onAttachFragment with the stored config. Each tab reports its reward through an
 * Observer that writes the sum of both tabs into the view model, and that LiveData rebinds the
 * first header.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabCpsFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * Use this class to show articles and {@link com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd}s in a feed
 * To start loading the feed, please call {@link FeedFragment#init}
 */
public class FeedFragment extends Fragment implements NativeAdView.OnNativeAdEventListener{
    /**
     * Handed to the tab fragments through their init and setFeedScrollListener calls; this class
     * stores it but never calls it itself.
     */
    public interface FeedScrollListener {
        /**
         * The method to be called when the {@link FeedFragment} is scrolled.
         */
        void onScroll(int translationY, int verticalScrollRange);
    }

    /**
     * Called from notifyFeedInit, which runs at the end of every init and again after each
     * refreshTabs.
     */
    public interface FeedEventListener {
        /**
         * A callback method to be called when the feed is initialized.
         *
         * @param hasAdditionalRequirements {@code true} if more user profile information is needed.
         */
        void onFeedInit(boolean hasAdditionalRequirements);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View paddingView;
    private ViewGroup firstHeaderLayout;
    private ViewGroup secondHeaderLayout;

    /**
     * Set by initHeaders only when the config builds an adapter; bindHeaderView does nothing while
     * the adapter is null.
     */
    private View headerView;
    private FeedHeaderViewAdapter headerViewAdapter;

    private FeedViewModel viewModel;

    private FeedConfig config;
    /**
     * Set in onAttachFragment when the pager's child fragments attach, so they may still be null
     * when init runs.
     */
    private FeedTabFragment adTabFragment;
    private FeedTabFragment cpsTabFragment;

    /**
     * Each is created at most once, the first time its tab is initialized, so repeated init or
     * attach calls do not subscribe a tab twice.
     */
    private Observer<Integer> adTabRewardObserver;
    private Observer<Integer> cpsTabRewardObserver;

    /**
     * resumeTimeMillis marks the last onResume; stayDurationMillis sums every resumed stretch and
     * is never reset, so it covers the whole life of this fragment object.
     */
    private long resumeTimeMillis;
    private long stayDurationMillis = 0;
    private boolean firstOpenTracked = false;

    private FeedEventTracker eventTracker = null;
    private FeedEventListener feedEventListener = null;
    private FeedScrollListener feedScrollListener = null;

    /**
     * This fragment registers itself as the ad event listener on both tabs, but each of these
     * callbacks has an empty body, so it takes no action on ad events.
     */
    @Override
    public void onImpressed(NativeAdView nativeAdView, NativeAd ad) {

    }

    @Override
    public void onClicked(NativeAdView nativeAdView, NativeAd ad) {

    }

    @Override
    public void onRewardRequested(NativeAdView nativeAdView, NativeAd ad) {

    }

    @Override
    public void onRewarded(NativeAdView nativeAdView, NativeAd ad, RewardResult result) {

    }

    @Override
    public void onParticipated(NativeAdView nativeAdView, NativeAd ad) {

    }

    private FragmentPagerAdapter createPagerAdapter() {
        // The behavior flag 1 is the library's resume-only-current mode: only the visible page is
        // resumed and the other is held at started.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), 1) {
            @Override
            public Fragment getItem(int position) {
                if(position == 1) {
                    return new FeedTabCpsFragment();
                } else {
                    return new FeedTabAdFragment();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        return adapter;
    }

    private void trackTabSelected(int position) {
        if(eventTracker == null) {
            return;
        }

        if(position == 0) {
            eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.TAB_AD);
        } else {
            eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.TAB_SHOPPING);
        }
    }

    private void initAdTab(FeedConfig feedConfig) {
        // Tabs that have not attached yet are skipped here. init and the listener are reapplied on
        // every call, but the observer guard keeps a single subscription.
        if(adTabFragment != null) {
            adTabFragment.init(feedConfig, feedScrollListener);
            adTabFragment.setOnNativeAdEventListener(this);
            if(adTabRewardObserver == null) {
                adTabRewardObserver = createRewardObserver();
                adTabFragment.observeTotalReward(adTabRewardObserver);
            }
        }
    }

    private void bindHeaderView(Integer reward) {
        if(headerViewAdapter != null) {
            headerViewAdapter.onBindView(headerView, reward);
        }
    }

    /**
     * A callback method to be called when the consent UI returns.
     *
     * @param granted {@code true} if the user consent to the privacy policy, {@code false} otherwise.
     */
    private void onConsentResult(boolean granted) {
        if (granted) {
            refreshTabs();
        }
    }

    /**
     * Creates a new observer that sums up the total reward of both tabs.
     *
     * @return new instance of {@link Observer}.
     */
    private Observer<Integer> createRewardObserver() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer reward) {
                // The emitted value is ignored and the total is recomputed from both tabs, so an
                // ad tab at 30 and a CPS tab at 20 set 50 whichever tab emitted; LiveData's
                // setValue requires the main thread.
                viewModel.getTotalReward().setValue(adTabFragment.getTotalReward() +
                        cpsTabFragment.getTotalReward());
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void initCpsTab(FeedConfig feedConfig) {
        if(cpsTabFragment != null) {
            // Without tab UI the CPS tab is neither initialized nor observed, yet it still gets
            // this fragment as its ad event listener.
            if(feedConfig.isTabUiEnabled()) {
                cpsTabFragment.init(feedConfig, feedScrollListener);
            }
            cpsTabFragment.setOnNativeAdEventListener(this);
            if(cpsTabRewardObserver == null && feedConfig.isTabUiEnabled()) {
                cpsTabRewardObserver = createRewardObserver();
                cpsTabFragment.observeTotalReward(cpsTabRewardObserver);
            }
        }
    }

    private void setupViewPager() {
        FragmentPagerAdapter adapter = createPagerAdapter();
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both tab fragments alive, so both attach and get
        // initialized even if the user never opens the CPS tab.
        viewPager.setOffscreenPageLimit(2);
        // The two listeners link both ways: swiping moves the tab indicator, and tapping a tab
        // moves the pager.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    private void initTabs(FeedConfig feedConfig) {
        initAdTab(feedConfig);
        initCpsTab(feedConfig);
    }

    private void initHeaders(FeedConfig feedConfig) {
        // The first header is bound with a reward of 0 until the first total arrives through
        // bindHeaderView.
        headerViewAdapter = feedConfig.buildHeaderViewAdapter();
        if(headerViewAdapter != null) {
            headerView = headerViewAdapter.onCreateView(getContext(), firstHeaderLayout);
            headerViewAdapter.onBindView(headerView, 0);
            firstHeaderLayout.addView(headerView);
        }
        // The profile header is shown only while the profile util asks for more information; its
        // callback hides it and refreshes the tabs.
        if(needsProfileInfo()) {
            FeedFragment that = this;
            FeedHeaderViewAdapter secondHeaderViewAdapter =
                    new ProfileFeedHeaderViewAdapter(
                            feedConfig.getUnitId(),
                            () -> that.hideSecondHeader()
                    );
            View secondHeaderView = secondHeaderViewAdapter.onCreateView(getContext(), secondHeaderLayout);
            secondHeaderViewAdapter.onBindView(secondHeaderView, 0);
            secondHeaderLayout.addView(secondHeaderView);
        }
    }

    /**
     * @return {@code true} if the user profile needs more information.
     */
    private boolean needsProfileInfo() {
        // A fresh util is built on every call, and the same result becomes the flag passed to
        // onFeedInit.
        BuzzUserProfileUtil buzzUserProfileUtil = new BuzzUserProfileUtil();
        return buzzUserProfileUtil.needMoreInformation();
    }

    private void hideSecondHeader() {
        // Runs from the profile header's callback; after hiding, the tabs refresh and the listener
        // hears onFeedInit again.
        secondHeaderLayout.setVisibility(View.GONE);
        refreshTabs();
    }

    private void notifyFeedInit() {
        if(feedEventListener != null) {
            feedEventListener.onFeedInit(needsProfileInfo());
        }
    }

    private void refreshTabs() {
        // Only tabs currently added refresh, and the CPS tab also needs tab UI enabled, matching
        // initCpsTab; the listener is notified even if no tab refreshed.
        if(adTabFragment != null && adTabFragment.isAdded()) {
            adTabFragment.refresh();
        }
        if(cpsTabFragment != null && cpsTabFragment.isAdded() && config.isTabUiEnabled()) {
            cpsTabFragment.refresh();
        }
        notifyFeedInit();
    }

    private void trackStayDuration() {
        if(eventTracker == null) {
            return;
        }
        HashMap<String, Object> eventAttributes = new HashMap<>();
        // Sends the running total of resumed time; resumes lasting 3000 ms and 2000 ms send 5000.
        eventAttributes.put(FeedEventTracker.EventAttributeKey.DURATION.toString(), stayDurationMillis);
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_DESTROY, FeedEventTracker.EventName.STAY_DURATION, eventAttributes);
    }

    private void checkPrivacyConsent() {
        final PrivacyPolicyManager privacyPolicyManager = BuzzAdBenefit.getPrivacyPolicyManager();

        // Runs on every onStart, so the consent UI is shown again on each start while consent is
        // not granted; before viewModel exists nothing is shown.
        if (getContext() != null && viewModel != null && privacyPolicyManager != null && !privacyPolicyManager.isConsentGranted()) {
            privacyPolicyManager.showConsentUI(getContext(), this::onConsentResult);
        }
    }

    private void setupViewModel() {
        FragmentActivity activity = getActivity();

        // onViewCreated and init both call this; it returns early until an activity and a config
        // are both present.
        if (activity == null || config == null) {
            return;
        }
        FeedViewModelFactory factory = new FeedViewModelFactory(activity, this.config);

        // The provider is scoped to the activity, so the factory runs only when that activity has
        // no FeedViewModel yet, and the model outlives configuration changes.
        viewModel = new ViewModelProvider(activity, factory).get(FeedViewModel.class);
        viewModel.getTotalReward().observe(this.getViewLifecycleOwner(), this::bindHeaderView);
        // The tabs, which report their rewards to viewModel, come after it; the pager needs its
        // adapter before it can switch pages.
        setupTabs();

        // Open the CPS tab when there are no feed items but CPS ads exist
        if (!viewModel.hasFeedItems() && viewModel.hasCpsAds()) {
            // This jump happens before the page listener below is added, so it is not logged as a
            // tab click.
            viewPager.setCurrentItem(1);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                FeedFragment.this.trackTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupTabs() {
        // The pager is set up only once a config exists and the fragment is added; without tab UI
        // the tab row keeps its inflated visibility.
        if (!isAdded() || this.config == null) {
            return;
        }

        setupViewPager();
        if (this.config.isTabUiEnabled()) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void trackFirstOpen() {
        // Logged at most once per fragment object; a resume before init finds no tracker, leaves
        // the flag false, and the first resume after init logs it.
        if(eventTracker == null || firstOpenTracked) {
            return;
        }
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CREATE, FeedEventTracker.EventName.FIRST_OPEN);
        firstOpenTracked = true;
    }

    /**
     * Initialize the feed with default headers. If you want to customize the feed,
     * please call {@link FeedFragment#init(FeedConfig)}
     *
     * @param context an Android context
     * @param unitId the unit ID you want to show in the feed
     */
    public void init(Context context, @NonNull String unitId) {
        init(new FeedConfig.Builder(context, unitId).feedHeaderViewAdapterClass(DefaultFeedHeaderViewAdapter.class)
                .adsAdapterClass(DefaultAdsAdapter.class).articlesAdapterClass(DefaultArticlesAdapter.class).build());
    }

    /**
     * Keeps the tab fragments as they are attached and initializes them.
     * @param fragment Fragment instance that is attached.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Both tab fragments pass through here when the pager creates or restores them, and each
        // is initialized with whatever config is stored at that moment.
        super.onAttachFragment(fragment);

        if (fragment instanceof FeedTabAdFragment) {
            this.adTabFragment = (FeedTabFragment) fragment;
            initAdTab(this.config);
        } else if (fragment instanceof FeedTabCpsFragment) {
            this.cpsTabFragment = (FeedTabCpsFragment) fragment;
            initCpsTab(this.config);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // config is read before super.onCreate, which restores the child tab fragments, whose
        // attach runs onAttachFragment and reads config; the key must match onSaveInstanceState.
        if (savedInstanceState != null) {
            config = (FeedConfig) savedInstanceState.getSerializable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bz_fragment_feed, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.feedViewPager);
        tabLayout = view.findViewById(R.id.feedTabLayout);
        paddingView = view.findViewById(R.id.paddingView);
        firstHeaderLayout = view.findViewById(R.id.feedFirstHeaderLayout);
        secondHeaderLayout = view.findViewById(R.id.feedSecondHeaderLayout);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        trackStayDuration();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since the last resume, clamped at 0 if the clock moved back; resumed at
        // 1000 and paused at 4000 adds 3000.
        stayDurationMillis += Math.max(System.currentTimeMillis() - resumeTimeMillis, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        trackFirstOpen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (this.config != null) {
            outState.putSerializable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG", this.config);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkPrivacyConsent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewModel();
    }

    public void setFeedHeaderAnimationSettings(@Nullable FeedScrollListener feedScrollListener, int feedStickyHeaderPadding) {
        this.feedScrollListener = feedScrollListener;
        // The listener is kept for tabs initialized later; the padding is applied only while
        // added, and tabs already added get the listener now, though a null listener is not pushed
        // to them.
        if(isAdded()) {
            paddingView.setMinimumHeight(feedStickyHeaderPadding);
        }
        if(adTabFragment != null && adTabFragment.isAdded() && feedScrollListener != null) {
            adTabFragment.setFeedScrollListener(feedScrollListener);
        }
        if(config != null && config.isTabUiEnabled() && cpsTabFragment != null && cpsTabFragment.isAdded() && feedScrollListener != null) {
            cpsTabFragment.setFeedScrollListener(feedScrollListener);
        }
    }

    /**
     * Initialize the feed with the custom {@link FeedConfig}
     *
     * @param config the custom {@link FeedConfig} you want to show in the feed
     */
    public void init(@NonNull FeedConfig config) {
        init(config, null);
    }

    /**
     * Initialize the feed with the custom {@link FeedConfig}
     *
     * @param config the custom {@link FeedConfig} you want to show in the feed
     * @param feedEventListener {@link FeedEventListener} you want to listen to events in the feed
     */
    public void init(@NonNull FeedConfig config, FeedEventListener feedEventListener) {
        // config must be set first because setupViewModel returns early without it.
        // notifyFeedInit comes last, once headers and tabs exist. Each call replaces the event
        // tracker.
        this.config = config;
        this.eventTracker = new FeedEventTracker(config.getUnitId());
        this.feedEventListener = feedEventListener;
        // Once the pager has an adapter, a second init skips setupViewModel, which would register
        // its page and tab listeners a second time.
        if (viewPager == null || viewPager.getAdapter() == null) {
            setupViewModel();
        }
        initTabs(config);
        initHeaders(config);
        notifyFeedInit();
    }

}
