/*
 * Shows a CPS ad feed tab in one RecyclerView whose single ListAdapter hands each row, by view
 * type, to a category filter adapter, a spotlighted ads adapter, a sort header adapter, a privacy
 * banner or the ads adapter. Setup needs both init, which supplies the config and builds the view
 * model factory, and a created view; whichever of the two comes second lets initViewModel get the
 * activity-scoped FeedCpsViewModel, register the observers and build the views. The observers
 * re-sort the view model's items and submit them, switch the loading, error and privacy views, and
 * pass the total reward on. Scrolling triggers paged loads and reports offsets to the scroll
 * listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLinearLayoutManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdSortingAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SpotlightedAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.FeedCategory
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import java.util.Locale

class FeedTabCpsFragment : FeedTabFragment() {
    /**
     * Stays null until init receives a non-null config while attached to an activity;
     * initViewModel and setupViews do nothing until then.
     */
    private var feedConfig: FeedConfig? = null
    private var viewModel: FeedCpsViewModel? = null
    private var viewModelFactory: ViewModelProvider.Factory? = null
    private var eventTracker: FeedEventTracker? = null
    private var layoutManager: FeedLinearLayoutManager? = null
    private var scrollListener: FeedFragment.FeedScrollListener? = null
    private var errorViewHolder: FeedErrorViewHolder? = null
    /**
     * Built in setupViews; onCreateViewHolder's fallback branch dereferences it with !!, so ad
     * rows must not be created before setupViews has run.
     */
    private var cpsAdsAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>? = null
    private var spotlightedAdsAdapter: SpotlightedAdsAdapter? = null
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Created eagerly, unlike the other adapters, so the init block can register its listener at
     * construction time.
     */
    private val sortingAdapter: AdSortingAdapter = AdSortingAdapter()

    /**
     * One adapter holds the whole feed, header rows and ads alike; it forwards view holder
     * creation and binding to the sub-adapters and passes them the position in this outer list.
     */
    private val listAdapter = object :
        ListAdapter<FeedCpsListItem, RecyclerView.ViewHolder>(object :
            DiffUtil.ItemCallback<FeedCpsListItem>() {
            override fun areItemsTheSame(oldItem: FeedCpsListItem, newItem: FeedCpsListItem): Boolean {
                // Rows without an ad compare equal here, because two null ids are equal; header
                // rows are then told apart by their categories and spotlight flag.
                val isSameAd = (oldItem.nativeAd?.ad?.id == newItem.nativeAd?.ad?.id)
                val hasSamePinnedCategories = (oldItem.categories == newItem.categories)
                val hasSameSpotlighted = (oldItem.showSpotlighted == newItem.showSpotlighted)

                return isSameAd && hasSamePinnedCategories && hasSameSpotlighted
            }

            // Contents are judged by the same three fields as identity, so a row that keeps its ad
            // id, categories and spotlight flag is not rebound even if its other fields change.
            override fun areContentsTheSame(oldItem: FeedCpsListItem, newItem: FeedCpsListItem): Boolean {
                return areItemsTheSame(oldItem, newItem)
            }
        }) {

        // Holds the last list passed to submitList and is set at once, although ListAdapter
        // computes the diff asynchronously; sortAndSubmitItems reads it as the page currently
        // shown.
        var itemList: List<FeedCpsListItem>? = null
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // The !! throws if the category adapter has not been built yet; it is built when
                // loading finishes or on refresh.
                FeedCpsListItem.Type.FILTER.ordinal -> categoryAdapter?.onCreateViewHolder(parent, viewType)!!
                FeedCpsListItem.Type.SPOTLIGHTED.ordinal -> spotlightedAdsAdapter?.onCreateViewHolder(parent, viewType)!!
                FeedCpsListItem.Type.SORT.ordinal -> sortingAdapter.onCreateViewHolder(parent, viewType)
                FeedCpsListItem.Type.PRIVACY_POLICY.ordinal -> object : RecyclerView.ViewHolder(FeedPrivacyPolicyBanner(parent.context)) {}
                else -> cpsAdsAdapter?.onCreateViewHolder(parent, viewType)!!
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)

            when (getItemViewType(position)) {
                FeedCpsListItem.Type.FILTER.ordinal -> categoryAdapter?.onBindViewHolder(holder, position)
                FeedCpsListItem.Type.SPOTLIGHTED.ordinal -> spotlightedAdsAdapter?.onBindViewHolder(holder, position)
                FeedCpsListItem.Type.SORT.ordinal -> sortingAdapter.onBindViewHolder(holder, position)
                FeedCpsListItem.Type.PRIVACY_POLICY.ordinal -> Unit
                else -> {
                    // Besides binding the ad, the fragment registers itself on the NativeAdView,
                    // which is how onParticipated is reached for feed ads.
                    cpsAdsAdapter?.onBindViewHolder(holder as AdsAdapter.NativeAdViewHolder, item.nativeAd)
                    (holder.itemView as NativeAdView).addOnNativeAdEventListener(this@FeedTabCpsFragment)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).viewType
        }

        override fun submitList(list: List<FeedCpsListItem>?) {
            super.submitList(list)
            itemList = list
        }
    }

    /**
     * A sort choice re-sorts the entire list (onlyNew false), unlike list updates, which sort only
     * newly arrived items.
     */
    init {
        sortingAdapter.setOnSortTypeSelectedListener(object : AdSortingAdapter.OnSortTypeSelectedListener {
            override fun onSortTypeSelected(sortType: AdSortingAdapter.SortType) {
                sortAndSubmitItems(sortType, false)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bz_fragment_feed_ad_tab, container, false)
    }

    /**
     * If init already ran, this is the second of the two required calls and initViewModel
     * completes setup; a stored scroll listener is then reapplied, which also scrolls to the top.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViewModel()
        scrollListener?.let { setFeedScrollListener(it) }
    }

    /**
     * With onlyNew, rows already on screen keep their order and only the items not yet shown are
     * sorted and appended. Example: the screen shows [filter, A, B] and the view model holds
     * [filter, A, B, C, D, privacy]; C, D and privacy are sorted into [D, C, privacy] by reward,
     * and 3 < 6 gives [filter, A, B, D, C, privacy].
     */
    private fun sortAndSubmitItems(sortType: AdSortingAdapter.SortType, onlyNew: Boolean) {
        val itemList = viewModel?.feedListItems?.value ?: emptyList()
        // The privacy row is left out of the shown page so that it is not kept in the middle when
        // new items arrive and is placed again at the end of the sorted part.
        val currentPageSet = listAdapter.itemList?.filterNot { it.showPrivacyPolicy } ?: emptyList()
        val fragmentSet = itemList.filter { !(onlyNew && currentPageSet.contains(it)) }
        val sorted = fragmentSet
            .sortedWith { item1, item2 ->
                return@sortedWith when {
                    // Priority ordering: the filter row first, then the spotlighted row, then the
                    // sort header, then ads; between two ads the chosen sort key decides,
                    // descending.
                    item1.categories != null -> -1
                    item2.categories != null -> 1
                    item1.showSpotlighted == true -> -1
                    item2.showSpotlighted == true -> 1
                    item1.sort == true -> -1
                    item2.sort == true -> 1
                    else -> {
                        if (item1.nativeAd != null && item2.nativeAd != null) {
                            when (sortType) {
                                AdSortingAdapter.SortType.Reward -> item2.nativeAd.availableReward.compareTo(item1.nativeAd.availableReward)
                                AdSortingAdapter.SortType.Discount -> computeDiscountRate(item2.nativeAd).compareTo(computeDiscountRate(item1.nativeAd))
                                else -> 0
                            }
                        } else {
                            // The privacy policy item goes to the end
                            if (item1.showPrivacyPolicy) 1 else if (item2.showPrivacyPolicy) -1 else 0
                        }
                    }
                }
            }
        // A shorter sorted part means some items were already shown; those still present in the
        // view model's list go first, and rows the view model dropped disappear.
        val itemsToSubmit = if (sorted.size < itemList.size) {
            currentPageSet.filter { itemList.contains(it) } + sorted
        } else sorted

        listAdapter.submitList(itemsToSubmit)
    }

    /**
     * Percent off the product price, e.g. price 200 and discounted price 150 give (200 - 150) /
     * 200 * 100 = 25; a missing discounted price gives 0, and an ad without a product also gives
     * 0.
     */
    private fun computeDiscountRate(nativeAd: NativeAd): Float {
        return nativeAd.ad.product?.let {
            (it.price - (it.discountedPrice ?: it.price)) / it.price * 100
        } ?: 0f
    }

    /**
     * This can run before or after onViewCreated. Both paths call initViewModel, which does the
     * work once per view.
     */
    override fun init(feedConfig: FeedConfig?, scrollListener: FeedFragment.FeedScrollListener?) {
        // With no activity or config the call is ignored and nothing is stored, the scroll
        // listener included.
        if (activity != null && feedConfig != null) {
            this.feedConfig = feedConfig
            viewModelFactory = FeedViewModelFactory(activity!!, feedConfig)
            eventTracker = FeedEventTracker(feedConfig.unitId)
            this.scrollListener = scrollListener
            initViewModel()
        }
    }

    /**
     * Rebuilds the category adapter before reloading, so the filter row shows the view model's
     * current category list; load(true) marks a full reload, whereas checkAutoLoad uses
     * load(false).
     */
    override fun refresh() {
        feedConfig?.let { setupCategoryAdapter(it) }
        viewModel?.load(true)
    }

    override fun getTotalReward(): Int {
        return viewModel?.totalReward?.value ?: 0
    }

    /**
     * requireView throws if no view exists, so this must be called only while the fragment has a
     * view.
     */
    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        scrollListener = feedScrollListener
        scrollToTop()
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        super.onParticipated(view, nativeAd)
        viewModel?.updateTotalReward()
    }

    /**
     * Setup views.
     */
    private fun setupViews() {
        // Without this guard, requireView and requireActivity in the setup steps could throw.
        if (!isAdded) return

        feedConfig?.let { feedConfig ->
            cpsAdsAdapter = feedConfig.buildCpsAdsAdapter()
            // The spotlighted adapter gets its own ads adapter from a second buildCpsAdsAdapter
            // call instead of sharing cpsAdsAdapter.
            setupSpotlightedAds(feedConfig)
            setupErrorView()
            setupListView(feedConfig)
        }
    }

    private fun setupErrorView() {
        if (activity != null) {
            val feedErrorViewFrame = view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)
            if (feedErrorViewFrame != null) {
                errorViewHolder = feedConfig?.buildFeedErrorViewHolder() ?: DefaultFeedErrorViewHolder()
                // Clearing the frame first keeps only one error view when setup runs again.
                feedErrorViewFrame.removeAllViews()
                feedErrorViewFrame.addView(errorViewHolder!!.getErrorView(requireActivity()))
            }
        }
    }

    /**
     * Setup UI elements related to spotlighted ads
     */
    private fun setupSpotlightedAds(feedConfig: FeedConfig) {
        val adsAdapter = feedConfig.buildCpsAdsAdapter()
        val callback = object : SpotlightedAdsAdapter.UiRefresher {
            override fun onUiRefreshNeeded(position: Int) {
                // Position is in the outer list, so the outer adapter is notified; posting runs
                // the notification from the view's message queue rather than inside the
                // spotlighted adapter's callback.
                requireView().findViewById<RecyclerView>(R.id.feedListView).post { listAdapter.notifyItemChanged(position) }
            }
        }
        spotlightedAdsAdapter = SpotlightedAdsAdapter(adsAdapter, callback)
        spotlightedAdsAdapter?.setOnNativeAdEventListener(this)
    }

    /**
     * Setup the RecyclerView and register scroll listeners to it.
     */
    private fun setupListView(feedConfig: FeedConfig) {
        // Setting the adapter is also what makes initViewModel's no-adapter check fail afterwards,
        // so setup does not run twice on this view.
        requireView().findViewById<RecyclerView>(R.id.feedListView).adapter = listAdapter
        layoutManager = FeedLinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.feedListView).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.feedListView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkAutoLoad()

                // Reports the layout manager's computed offset (0 without a layout manager)
                // together with the total scroll range.
                scrollListener?.onScroll(layoutManager?.calculatedVerticalScrollOffset ?: 0, requireView().findViewById<RecyclerView>(R.id.feedListView).computeVerticalScrollRange())
            }
        })
    }

    /**
     * Sets up the adapter for the category filter UI.
     */
    private fun setupCategoryAdapter(feedConfig: FeedConfig) {
        // A new adapter is built on every call, so the category list comes from whatever the view
        // model holds at that moment.
        categoryAdapter = CategoryAdapter(
            feedConfig.filterTextSelectedColor,
            feedConfig.filterTextDefaultColor,
            feedConfig.filterBackgroundSelectedColor,
            feedConfig.filterBackgroundDefaultColor
        ).also {
            // Each category string serves as both arguments of FeedCategory.
            it.setCategories(viewModel?.categoryList?.map { FeedCategory(it, it) } ?: emptyList())
            it.setOnCategoryChangedListener(object : CategoryAdapter.OnCategoryChangedListener {
                override fun onCategoryChanged(category: FeedCategory) {
                    // The click is tracked only when the category differs from the current one,
                    // but the change is forwarded to the view model either way.
                    if (category.tag != viewModel?.currentCategory) trackCategoryClick(category)
                    viewModel?.onCategoryChanged(category.tag)
                }
            })
        }
    }

    private fun trackCategoryClick(category: FeedCategory) {
        eventTracker?.trackEvent(
            FeedEventTracker.EventType.FEED_CLICK,
            FeedEventTracker.EventName.ACTION_FILTER,
            mutableMapOf(
                FeedEventTracker.EventAttributeKey.OPTION.toString() to category.tag.lowercase(Locale.ROOT)
            )
        )
    }

    /**
     * Loads the next page when the view model asks for auto loading at the last visible position.
     */
    private fun checkAutoLoad() {
        // Position 0 is used before a layout manager exists; the view model decides from this
        // position whether to load the next page.
        val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        viewModel?.let { viewModel ->
            if (viewModel.shouldAutoLoad(lastVisibleItemPosition)) {
                viewModel.load(false)
                trackAutoLoading()
            }
        }
    }

    /**
     * Moves the RecyclerView to the top.
     */
    private fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.feedListView).let {
            // Overscroll is disabled and children may draw into the padding before jumping to the
            // first row.
            it.overScrollMode = View.OVER_SCROLL_NEVER
            it.clipToPadding = false

            it.layoutManager?.scrollToPosition(0)
        }
    }

    /**
     * Initializes the view model once config, activity, view and factory are all available.
     */
    private fun initViewModel() {
        // Runs once per view, and only when config, activity, view and factory all exist and the
        // view's list has no adapter yet. The view model is scoped to the activity, and the
        // observers below need viewLifecycleOwner.
        if (feedConfig != null && activity != null && view != null && viewModelFactory != null &&
            view?.findViewById<RecyclerView>(R.id.feedListView)?.adapter == null) {
            // ViewModelProvider with the activity returns the same view model to every view of
            // this fragment within that activity, so the loaded items survive the view being
            // rebuilt.
            viewModel = ViewModelProvider(activity!!, viewModelFactory!!).get(FeedCpsViewModel::class.java)

            observeFeedListItems()
            observeSpotlightedAds()
            observeError()
            observeLoading()
            observeTotalReward3()
            // Runs last; setupListView inside it installs the adapter that blocks a second
            // initialization on this view.
            setupViews()
        }
    }

    /**
     * Checks calculated item list from ViewModel.
     */
    private fun observeFeedListItems() {
        viewModel?.feedListItems?.observe(viewLifecycleOwner, object : Observer<List<FeedCpsListItem>> {
            override fun onChanged(list: List<FeedCpsListItem>?) {
                // The sort uses the view model's current value and the selected sort type, not the
                // list passed in; only items not yet shown are sorted.
                sortAndSubmitItems(sortingAdapter.currentSortType, true)
                val listSize = list?.size ?: 0
                // A list no longer than uiOffset is treated as having no ads, so the error and
                // privacy views are updated; otherwise all status views are hidden.
                if (listSize <= (viewModel?.uiOffset() ?: 0)) {
                    updateErrorVisibility()
                } else {
                    hideStatusViews()
                }
            }
        })
    }

    /**
     * Checks if spotlight ads have been changed or initialized.
     */
    private fun observeSpotlightedAds() {
        viewModel?.spotlightedAds?.observe(viewLifecycleOwner, object : Observer<List<NativeAd>> {
            override fun onChanged(list: List<NativeAd>?) {
                // The !! throws if the view model posts a null list.
                spotlightedAdsAdapter?.setAds(list!!)
            }
        })
    }

    /**
     * Observe error and update visibility
     */
    private fun observeError() {
        viewModel?.error?.observe(viewLifecycleOwner, object : Observer<AdError> {
            override fun onChanged(adError: AdError?) {
                adError?.let { updateErrorVisibility() }
            }
        })
    }

    /**
     * Observe loading and update visibility
     */
    private fun observeLoading() {
        viewModel?.loading?.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                val loadingVisibility = if (b == true) View.VISIBLE else View.GONE
                view?.findViewById<ProgressBar>(R.id.feedLoadingView)?.visibility = loadingVisibility

                // While loading, the error frame is hidden so the spinner is not shown over it.
                if (loadingVisibility == View.VISIBLE)
                    view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.visibility = View.GONE

                // Each time loading ends the category adapter is rebuilt from the config; a null
                // value or a null config throws here.
                if (!b!!) setupCategoryAdapter(feedConfig!!)
            }
        })
    }

    private fun observeTotalReward3() {
        viewModel?.totalReward?.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(reward: Int?) {
                // Passes each reward value on to totalRewardSubject.
                totalRewardSubject.onNext(reward)
            }
        })
    }

    /**
     * Updates the visibility of the error view.
     * The error view is hidden if there are items available.
     */
    private fun updateErrorVisibility() {
        // The error frame and the privacy banner share one visibility: both hidden when the view
        // model reports items, both shown otherwise.
        val visibility = if (viewModel?.itemsAvailable() == true) View.GONE else View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.visibility = visibility
        requireView().findViewById<FeedPrivacyPolicyBanner>(R.id.privacyPolicyLayout).visibility = visibility
    }

    private fun hideStatusViews() {
        // Called when the list has more rows than uiOffset, so the spinner, error frame and
        // privacy banner are all hidden.
        view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.feedLoadingView)?.visibility = View.GONE
        requireView().findViewById<FeedPrivacyPolicyBanner>(R.id.privacyPolicyLayout).visibility = View.GONE
    }

    private fun trackAutoLoading() {
        eventTracker?.trackEvent(FeedEventTracker.EventType.FEED_SCROLL_DOWN, FeedEventTracker.EventName.TRIGGER_AUTO_LOADING)
    }
}
