/*
 * Shows one feed tab as a single RecyclerView that mixes articles, native ads, SDK ads, a category
 * filter row and a privacy banner, all driven by an activity-scoped FeedAdViewModel. init supplies
 * the config and factory, and onViewCreated supplies the view. bindViewModel runs once both are
 * present: it gets the view model, registers LiveData observers, builds the sub-adapters and then
 * attaches the list. The list adapter hands view creation and binding for each view type to those
 * sub-adapters, and SDK items start a load through the FeedSdkAdsLoader singleton. The observers
 * toggle the error frame, progress bar and privacy banner, while scrolling triggers auto-loading
 * and reports offsets to the scroll listener.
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
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultSdkAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryType
import com.zenvitec.buzzad.benefit.presentation.feed.category.FeedCategory
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class FeedTabAdFragment : FeedTabFragment() {
    /**
     * Set only by init, together with feedConfig; bindViewModel does nothing while either is null.
     */
    private var viewModelFactory: ViewModelProvider.Factory? = null
    private var feedConfig: FeedConfig? = null
    private var eventTracker: FeedEventTracker? = null
    private var feedScrollListener: FeedFragment.FeedScrollListener? = null
    /**
     * Assigned in bindViewModel, and every use is null-safe, so calls made before binding do
     * nothing.
     */
    private var viewModel: FeedAdViewModel? = null
    /**
     * Kept from setupFeedList for scroll offsets and the last visible position; checkAutoLoad
     * falls back to position 0 without it.
     */
    private var feedLayoutManager: FeedLinearLayoutManager? = null
    private var errorViewHolder: FeedErrorViewHolder? = null

    /**
     * These are built in createAdapters. onCreateViewHolder dereferences them with !!, which holds
     * because the list adapter reaches the RecyclerView only in setupFeedList, after they exist.
     */
    private var articlesAdapter: ArticlesAdapter<*>? = null
    private var adsAdapter: AdsAdapter<*>? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var sdkAdsAdapter: SdkAdsAdapter<*>? = null


    /**
     * Returns without storing anything when there is no activity or config, so binding waits for a
     * later init with both.
     */
    override fun init(
        config: FeedConfig?,
        feedScrollListener: FeedFragment.FeedScrollListener?
    ) {
        if (activity == null || config == null) return

        feedConfig = config
        viewModelFactory = FeedViewModelFactory(requireActivity(), config)
        eventTracker = FeedEventTracker(config.unitId)
        this.feedScrollListener = feedScrollListener
        // Does nothing if the view is not created yet; onViewCreated repeats the call.
        bindViewModel()
    }

    /**
     * Rebuilds the category adapter, resetting its colors and categories, so later filter binds go
     * to the new instance. It then reloads with true, where auto-loading passes false.
     */
    override fun refresh() {
        feedConfig?.let {
            setupCategories(it)
        }
        viewModel?.load(true)
    }

    /**
     * Items match when the ad id, article id and categories are all equal. Null ids on both sides
     * compare equal, so two items with no ad and no article but equal categories count as the same
     * item.
     */
    private val listAdapter = object : ListAdapter<FeedListItem, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<FeedListItem>() {
        // Contents reuse the identity check, so an item whose ids and categories are unchanged is
        // not rebound even if other fields changed.
        override fun areContentsTheSame(oldItem: FeedListItem, newItem: FeedListItem): Boolean {
            return areItemsTheSame(oldItem, newItem)
        }

        override fun areItemsTheSame(oldItem: FeedListItem, newItem: FeedListItem): Boolean {
            return oldItem.nativeAd?.ad?.id == newItem.nativeAd?.ad?.id &&
                    oldItem.nativeArticle?.article?.id == newItem.nativeArticle?.article?.id &&
                    oldItem.categories == newItem.categories
        }
    }) {
        override fun getItemViewType(position: Int): Int {
            return getItem(position).viewType
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Cases use Type ordinals, matching what getItemViewType returns. Any type other than
            // article, SDK, filter or privacy policy falls to adsAdapter.
            return when (viewType) {
                FeedListItem.Type.ARTICLE.ordinal -> articlesAdapter!!.onCreateViewHolder(
                    parent,
                    viewType
                ) as ArticlesAdapter.ArticleViewHolder
                FeedListItem.Type.SDK.ordinal -> sdkAdsAdapter!!.onCreateViewHolder(
                    parent,
                    viewType
                ) as SdkAdsAdapter.NativeAdViewHolder
                FeedListItem.Type.FILTER.ordinal -> categoryAdapter!!.onCreateViewHolder(
                    parent,
                    viewType
                )
                FeedListItem.Type.PRIVACY_POLICY.ordinal -> object : RecyclerView.ViewHolder(
                    FeedPrivacyPolicyBanner(
                        parent.context
                    )
                ) {}
                else -> adsAdapter!!.onCreateViewHolder(
                    parent,
                    viewType
                ) as AdsAdapter.NativeAdViewHolder
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val feedListItem = getItem(position)
            val viewType = getItemViewType(position)
            when (viewType) {
                FeedListItem.Type.ARTICLE.ordinal -> {
                    articlesAdapter?.onBindViewHolder(
                        holder as ArticlesAdapter.ArticleViewHolder,
                        feedListItem.nativeArticle
                    )
                }
                FeedListItem.Type.SDK.ordinal -> {
                    // An SDK item without a native ad is left unbound.
                    val nativeAd = feedListItem.nativeAd ?: return
                    val sdkAdsLoader = FeedSdkAdsLoader.getInstance()
                    // Binds directly once the loader has tried this ad. Otherwise it sets
                    // sdkLoading to show the progress bar and starts a load over the whole current
                    // item list.
                    if (sdkAdsLoader.hasAdLoadAttempted(feedListItem.nativeAd)) {
                        sdkAdsAdapter?.onBindViewHolder(
                            holder as SdkAdsAdapter.NativeAdViewHolder,
                            nativeAd
                        )
                    } else {
                        viewModel?.sdkLoading?.value = true
                        sdkAdsLoader.loadAds(
                            holder.itemView.context,
                            viewModel?.feedListItems?.value ?: emptyList(),
                            object : FeedSdkAdsLoader.SdkLoadEventListener {
                                // The holder may have been recycled by the time this runs, so it
                                // is rebound only if its current position still holds this same
                                // ad. For example, if the holder now shows position 7 with another
                                // ad, the rebind is skipped.
                                override fun onComplete() {
                                    // Callbacks that arrive after the fragment is detached are
                                    // ignored.
                                    if (!isAdded) return
                                    val boundPosition = holder.adapterPosition
                                    if (boundPosition != RecyclerView.NO_POSITION &&
                                        currentList.getOrNull(boundPosition)?.nativeAd == nativeAd) {
                                        sdkAdsAdapter?.onBindViewHolder(
                                            holder as SdkAdsAdapter.NativeAdViewHolder,
                                            nativeAd
                                        )
                                    }
                                    hideErrorAndLoading()
                                    viewModel?.sdkLoading?.value = false
                                }

                                // The loader names a list position to refresh, and that position
                                // is passed straight to the list adapter.
                                override fun onNotifyItemChanged(position: Int) {
                                    if (!isAdded) return
                                    notifyItemChanged(position)
                                }

                                // With no fill, the error frame and banner appear only if the view
                                // model reports no items, and sdkLoading is cleared.
                                override fun onSdkAdsNoFill() {
                                    if (!isAdded) return
                                    updateErrorVisibility()
                                    viewModel?.sdkLoading?.value = false
                                }
                            })
                    }
                }
                FeedListItem.Type.FILTER.ordinal -> {
                    // Receives the position in the combined list, not an index of its own.
                    categoryAdapter?.onBindViewHolder(holder, position)
                }
                FeedListItem.Type.PRIVACY_POLICY.ordinal -> {
                    // The privacy policy banner needs no binding.
                }
                else -> {
                    // Every regular-ad bind registers this fragment on the NativeAdView, which is
                    // how onParticipated is reached.
                    adsAdapter?.onBindViewHolder(
                        holder as AdsAdapter.NativeAdViewHolder,
                        feedListItem.nativeAd
                    )
                    (holder.itemView as NativeAdView).addOnNativeAdEventListener(this@FeedTabAdFragment)
                }
            }
        }
    }

    private fun hideErrorAndLoading() {
        view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.feedLoadingView)?.visibility = View.GONE
        // Like the two lines above, this is skipped when there is no view.
        view?.findViewById<FeedPrivacyPolicyBanner>(R.id.privacyPolicyLayout)?.visibility = View.GONE
    }

    /**
     * Labels come from each category's string resource, and the name becomes the tag. With no view
     * model, the category list is empty.
     */
    private fun setupCategories(config: FeedConfig) {
        categoryAdapter = CategoryAdapter(
            config.filterTextSelectedColor,
            config.filterTextDefaultColor,
            config.filterBackgroundSelectedColor,
            config.filterBackgroundDefaultColor
        )
        categoryAdapter?.setCategories(viewModel?.categoryList?.map {
            FeedCategory(it.name, getString(it.resourceId))
        } ?: emptyList())

        categoryAdapter?.setOnCategoryChangedListener(object : CategoryAdapter.OnCategoryChangedListener {
            override fun onCategoryChanged(category: FeedCategory) {
                // Tags are CategoryType names; a null lookup result throws a NullPointerException
                // here.
                val categoryType = CategoryType.getCategoryTypeFromName(category.tag)!!
                // Only an actual change is tracked, but the view model is told even when the
                // current category is picked again.
                if (categoryType != viewModel?.currentCategory) {
                    trackFilterClick(category)
                }
                viewModel?.onCategoryChanged(categoryType)
            }
        })
    }

    /**
     * Sends one OPTION attribute holding the lowercased tag; for example, a tag of ABC is sent as
     * abc.
     */
    private fun trackFilterClick(category: FeedCategory) {
        val eventAttributes = mutableMapOf<String, Any>().apply {
            put(FeedEventTracker.EventAttributeKey.OPTION.toString(), category.tag.lowercase())
        }
        eventTracker?.trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.ACTION_FILTER, eventAttributes)
    }

    /**
     * Rebuilds the error content, from the config's holder or the default one, inside the frame.
     * Whether the frame is shown is decided by updateErrorVisibility and the hide methods.
     */
    private fun showErrorView() {
        if (activity != null) {
            val errorViewFrame = view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame) ?: return
            errorViewHolder = feedConfig?.buildFeedErrorViewHolder() ?: DefaultFeedErrorViewHolder()
            errorViewHolder?.let { errorViewFrame.apply {
                removeAllViews()
                addView(it.getErrorView(requireActivity()))
            } }
        }
    }

    private fun setupFeedList(config: FeedConfig) {
        this@FeedTabAdFragment.requireView().findViewById<RecyclerView>(R.id.feedListView).apply {
            adapter = listAdapter
            // Also stored in a field so scroll handling can read offsets and positions.
            layoutManager = FeedLinearLayoutManager(this@FeedTabAdFragment.context).also {
                feedLayoutManager = it
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On every scroll event it first checks auto-loading, then reports the offset
                    // (0 without a manager) and the full scroll range.
                    checkAutoLoad()
                    feedScrollListener?.onScroll(
                        feedLayoutManager?.getCalculatedVerticalScrollOffset()
                            ?: 0, this@FeedTabAdFragment.requireView().findViewById<RecyclerView>(R.id.feedListView).computeVerticalScrollRange()
                    )
                }
            })
        }
    }

    private fun observeError() {
        // Only a non-null error updates the error view; clearing the error changes nothing here.
        viewModel?.error?.observe(viewLifecycleOwner, object : Observer<AdError?> {
            override fun onChanged(adError: AdError?) {
                if (adError != null) {
                    updateErrorVisibility()
                }
            }
        })
    }

    private fun observeFeedListItems() {
        viewModel?.feedListItems?.observe(viewLifecycleOwner, object : Observer<List<FeedListItem>?> {
            override fun onChanged(feedListItems: List<FeedListItem>?) {
                // A copy is submitted because ListAdapter skips a list instance it already holds,
                // which would hide changes to a reused mutable list.
                listAdapter.submitList(feedListItems?.toList())
                val itemCount = feedListItems?.size ?: 0
                // Elvis binds before <=, so the threshold is uiOffset, or 0 without a view model.
                // With uiOffset 2, two items count as no content and three hide the error views.
                if (itemCount <= viewModel?.uiOffset() ?: 0) {
                    updateErrorVisibility()
                } else {
                    hideErrorAndLoading()
                }
            }
        })
    }

    /**
     * One progress bar reflects both flags, so each observer rereads both values instead of using
     * its own argument.
     */
    private fun observeLoadingStates() {
        viewModel?.loading?.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean?) {
                updateLoadingVisibility()
            }
        })
        viewModel?.sdkLoading?.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(sdkLoading: Boolean?) {
                updateLoadingVisibility()
            }
        })
    }

    private fun observeTotalReward2() {
        viewModel?.totalReward?.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // The reward total flows from the view model into the subject, null included.
                totalRewardSubject.onNext(t)
            }
        })
    }

    /**
     * Along with jumping to the first item, it turns off overscroll and lets content draw into the
     * padding. requireView throws if there is no view.
     */
    private fun scrollToTop() {
        this@FeedTabAdFragment.requireView().findViewById<RecyclerView>(R.id.feedListView).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            clipToPadding = false
            layoutManager?.scrollToPosition(0)
        }
    }

    private fun updateErrorVisibility() {
        // A null view model counts as having no items, which shows both the error frame and the
        // privacy banner.
        val visibility = if (viewModel?.itemsAvailable() == true) View.GONE else View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.visibility = visibility
        view?.findViewById<FeedPrivacyPolicyBanner>(R.id.privacyPolicyLayout)?.visibility = visibility
    }

    private fun trackAutoLoading() {
        eventTracker?.trackEvent(
            FeedEventTracker.EventType.FEED_SCROLL_DOWN,
            FeedEventTracker.EventName.TRIGGER_AUTO_LOADING
        )
    }

    /**
     * Either flag shows the bar; for example, loading false and sdkLoading true still shows it.
     * While it is shown, the error frame is hidden but the banner is left as it is.
     */
    private fun updateLoadingVisibility() {
        val loading = viewModel?.loading?.value ?: false
        val sdkLoading = viewModel?.sdkLoading?.value ?: false
        val visibility = if (loading || sdkLoading) View.VISIBLE else View.GONE
        view?.findViewById<ProgressBar>(R.id.feedLoadingView)?.visibility = visibility
        if (visibility == View.VISIBLE) {
            view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.visibility = View.GONE
        }
    }

    private fun checkAutoLoad() {
        // The event is tracked only after the view model agrees to load.
        val lastVisiblePosition = feedLayoutManager?.findLastVisibleItemPosition() ?: 0
        if (viewModel?.shouldAutoLoad(lastVisiblePosition) == true) {
            viewModel?.load(false)
            trackAutoLoading()
        }
    }

    /**
     * Init and onViewCreated can arrive in either order, so both call this. It runs only once
     * everything is present and the current view's list has no adapter yet, so whichever call
     * comes last binds, and observers are never registered twice for one view.
     */
    private fun bindViewModel() {
        if (feedConfig != null && activity != null && view != null && viewModelFactory != null &&
            view?.findViewById<RecyclerView>(R.id.feedListView)?.adapter == null) {
            // Scoped to the activity, so tabs in the same activity that use this class get the
            // same instance.
            viewModel = ViewModelProvider(requireActivity(), viewModelFactory!!).get(FeedAdViewModel::class.java)
            observeFeedListItems()
            observeError()
            observeLoadingStates()
            observeTotalReward2()
            // Ends with the list adapter attached, which makes the adapter == null check fail on
            // any later call for this view.
            createAdapters()
        }
    }

    private fun createAdapters() {
        // Building adapters and reading the view need an attached fragment.
        if (!isAdded) {
            return
        }
        feedConfig?.let {
            adsAdapter = it.buildAdsAdapter()
            articlesAdapter = it.buildArticlesAdapter()
            sdkAdsAdapter = DefaultSdkAdsAdapter()

            // The categories are set up before the list so the filter adapter exists before the
            // list can create filter holders.
            showErrorView()
            setupCategories(it)
            setupFeedList(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here; the fragment machinery adds it to the container.
        return inflater.inflate(R.layout.bz_fragment_feed_ad_tab, container, false)
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        super.onParticipated(view, nativeAd)
        // The refreshed total reaches totalRewardSubject through the totalReward observer.
        viewModel?.updateTotalReward()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds if init has already run; otherwise the later init call binds.
        bindViewModel()

        feedScrollListener?.let {
            // Reapplies a listener given before the view existed, which also scrolls to the top.
            setFeedScrollListener(it)
        }
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        this.feedScrollListener = feedScrollListener
        scrollToTop()
    }

    /**
     * Returns 0 before binding or while the total has no value.
     */
    override fun getTotalReward(): Int = viewModel?.totalReward?.value ?: 0


    /**
     * The observers are tied to viewLifecycleOwner, so LiveData removes them when the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
