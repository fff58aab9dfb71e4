/*
 * Loads feed ads and articles for each category tab and publishes them through LiveData. load
 * checks privacy consent, optionally resets everything, then tries the shared FeedObjectsHolder
 * cache (ALL category only) before asking that category's FeedObjectsLoader for a page. Results
 * pass through a listener that drops callbacks from replaced loaders, are blended and appended to
 * the category's list, and for ALL are written back to the holder. The init block needs
 * initLoaders to run before the first load, because requestLoad reads loaders[currentCategory].
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsHolder
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.blender.Blender
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryType
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog

class FeedAdViewModel internal constructor(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val feedObjectsHolder: FeedObjectsHolder?,
    private val blender: Blender,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase
) : ViewModel() {

    /**
     * One loader per category; initLoaders replaces them all, which makes listeners of older
     * loaders stale.
     */
    private val loaders = mutableMapOf<CategoryType, FeedObjectsLoader>()
    /**
     * Accumulated rows per category: an optional filter header (categories non-null), data rows,
     * and after the first load one privacy policy row kept last.
     */
    private val feedListItemsByCategory = mutableMapOf<CategoryType, MutableList<FeedListItem>>()
    /**
     * Categories with a request in flight; loading stays true while any remain.
     */
    private val loadingCategories = mutableSetOf<CategoryType>()

    var currentCategory = CategoryType.ALL
    val categoryList = CategoryType.values().asList()

    val feedListItems = MutableLiveData<List<FeedListItem>?>()
    val loading = MutableLiveData(false)
    val sdkLoading = MutableLiveData(false)
    val error = MutableLiveData<AdError?>()
    val lastLoadedItemCount = MutableLiveData<Int?>()
    val totalReward = MutableLiveData<Int>()

    init {
        initLoaders()
        load(false)
    }

    /**
     * Captures the loader in place when the request starts; the identity checks below drop late
     * results, e.g. a response from the old ALL loader arriving after resetFeed.
     */
    private fun createLoadedListener(categoryType: CategoryType): FeedObjectsLoader.OnFeedObjectsLoadedListener {
        val loader = loaders[categoryType]
        return object : FeedObjectsLoader.OnFeedObjectsLoadedListener {


            override fun onError(adError: AdError) {
                if (loaders[categoryType] !== loader) {
                    return
                }
                BuzzLog.e(TAG, adError.toString())
                lastLoadedItemCount.value = 0
                error.value = adError

                loadingCategories.remove(categoryType)
                loading.value = loadingCategories.isNotEmpty()
            }

            /**
             * Lists and reward are updated before the loading flag clears, so observers see the
             * data when loading turns false.
             */
            override fun onFeedObjectsLoaded(
                ads: MutableList<NativeAd>,
                articles: MutableList<NativeArticle>
            ) {
                if (loaders[categoryType] !== loader) {
                    return
                }
                updateFeedListItems(categoryType, ads, articles)
                updateTotalReward()
                updateHolder()
                loadingCategories.remove(categoryType)
                loading.value = loadingCategories.isNotEmpty()
            }
        }
    }

    /**
     * The holder entry is removed before initLoaders so that ALL gets a fresh loader rather than
     * the cached one.
     */
    private fun resetFeed() {
        feedObjectsHolder?.remove(feedConfig.unitId)
        feedListItems.value = null
        initLoaders()
        error.value = null
        loadingCategories.clear()
        loading.value = false
        lastLoadedItemCount.value = 0

        FeedSdkAdsLoader.getInstance().clear()
    }

    private fun updateFeedListItems(
        categoryType: CategoryType,
        ads: List<NativeAd>,
        articles: List<NativeArticle>
    ) {
        // New items are appended to what the category already has, so each load adds a page.
        val feedListItems = feedListItemsByCategory[categoryType] ?: ArrayList()
        val blendedList = blender.blend(ads, articles)

        feedListItems.addAll(blendedList)

        // sortBy is stable and false sorts before true, so the existing privacy row moves back to
        // the end: [header, a1, privacy] plus [a2, a3] becomes [header, a1, a2, a3, privacy].
        if (!hasPrivacyPolicyItem(feedListItems)) {
            feedListItems.add(FeedListItem(null, null, null, true))
        } else if (feedListItems.size > 1) {
            feedListItems.sortBy {
                it.showPrivacyPolicy
            }
        }

        feedListItemsByCategory[categoryType] = feedListItems

        // Other categories are stored silently; lastLoadedItemCount counts the raw ads and
        // articles, not the blended rows.
        if (categoryType == currentCategory) {
            this.feedListItems.value = feedListItems
            lastLoadedItemCount.value = ads.size + articles.size
        }
    }

    private fun requestLoad(clearPreviousCache: Boolean) {
        // A second request for a category that is already loading is ignored.
        if (loadingCategories.contains(currentCategory)) {
            return
        }
        loadingCategories.add(currentCategory)
        loading.value = true
        loaders[currentCategory]?.setOnFeedObjectsLoadedListener(createLoadedListener(currentCategory))
        loaders[currentCategory]?.load(
            clearPreviousCache,
            buildRevenueTypeFilter(currentCategory),
            null
        )
    }

    private fun hasPrivacyPolicyItem(items: List<FeedListItem>): Boolean {
        return items.any { it.showPrivacyPolicy }
    }

    /**
     * Counts every row except the filter header, including the privacy row.
     */
    private fun countNonCategoryItems(): Int {
        return feedListItems.value?.count { it.categories == null } ?: 0
    }

    /**
     * Without tab UI there is no filter; ALL takes every revenue type except CPS, and other tabs
     * take only their own revenue types.
     */
    private fun buildRevenueTypeFilter(category: CategoryType): String? {
        return if (!feedConfig.isTabUiEnabled) {
            null
        } else if(category == CategoryType.ALL) {
            // All category exclude CPS
            AdRevenueType.buildArrayStringExcludingType(AdRevenueType.CPS)
        } else {
            AdRevenueType.buildArrayString(*(category.getRevenueTypes().toTypedArray()))
        }
    }

    private fun buildCategoryNames(): List<String> {
        return categoryList.map {
            context.getString(it.resourceId)
        }
    }

    /**
     * Returns true when cached ads and articles from the holder filled an ALL list that has only a
     * header, so no network request is made.
     */
    private fun tryLoadFromHolder(): Boolean {
        if (currentCategory != CategoryType.ALL) {
            return false
        }

        feedObjectsHolder?.let { holder ->
            val feedObjects = holder.get(feedConfig.unitId)
            feedObjects?.let { objects ->
                val ads: MutableList<NativeAd> = ArrayList()
                objects.ads?.forEach { ad -> ads.add(ad)}

                val totalItemCount = ads.size + (objects.articles?.size ?: 0)
                if (countNonCategoryItems() < 1 && totalItemCount > 0) {
                    updateFeedListItems(
                        currentCategory,
                        ads,
                        objects.articles?.toList() ?: emptyList()
                    )
                    updateTotalReward()
                    return true
                }
            }
        }

        // Clear the SDK ad cache unless the holder still has cached ads
        if (feedObjectsHolder?.get(feedConfig.unitId)?.ads?.isEmpty() != false) {
            FeedSdkAdsLoader.getInstance().clear()
        }
        return false
    }

    /**
     * Every category gets a new loader and list (starting with the filter header when filter UI is
     * on). ALL then reuses the holder's loader when one exists, so paging continues from the
     * cached state.
     */
    private fun initLoaders() {
        categoryList.forEach {
            loaders[it] = FeedObjectsLoader(feedConfig)
            feedListItemsByCategory[it] = if (feedConfig.isFilterUiEnabled) {
                mutableListOf(FeedListItem(
                    null, null, buildCategoryNames(), false
                ))
            } else {
                ArrayList()
            }
        }

        currentCategory = CategoryType.ALL
        loaders[currentCategory] =
            feedObjectsHolder?.get(feedConfig.unitId)?.feedObjectsLoader ?: FeedObjectsLoader(
                feedConfig
            )

        feedListItems.value = feedListItemsByCategory[currentCategory]
    }

    /**
     * Only while ALL is shown; it stores the ALL loader and the ads and articles pulled out of its
     * rows.
     */
    private fun updateHolder() {
        if (currentCategory != CategoryType.ALL) {
            return
        }

        feedObjectsHolder?.update(
            feedConfig.unitId,
            loaders[CategoryType.ALL]!!,
            feedListItemsByCategory[CategoryType.ALL]?.mapNotNull {
                it.nativeAd
            } ?: emptyList(),
            feedListItemsByCategory[CategoryType.ALL]?.mapNotNull {
                it.nativeArticle
            } ?: emptyList()
        )
    }

    /**
     * True only when there are rows beyond the header and privacy rows, e.g. offset 2 and list
     * size 2 gives false.
     */
    fun itemsAvailable(): Boolean {
        return (feedListItems.value?.size ?: 0) > uiOffset()
    }

    fun load(clearPreviousCache: Boolean) {
        // Without consent only the error is published; loaders and lists stay as they are.
        if (!privacyPolicyUseCase.isAccepted) {
            val error = AdError(IllegalStateException("Privacy Policy is not accepted"))
            this.error.value = error
            return
        }

        if (clearPreviousCache) {
            resetFeed()
        }

        if (!tryLoadFromHolder()) {
            requestLoad(clearPreviousCache)
        }
    }

    fun onCategoryChanged(newCategoryType: CategoryType) {
        currentCategory = newCategoryType

        this.feedListItems.value = feedListItemsByCategory[currentCategory]
        // Set from the row count, not from the last page size, so the threshold below treats the
        // whole list as just loaded.
        lastLoadedItemCount.value = countNonCategoryItems()

        val itemCount = feedListItems.value?.size ?: 0
        val threshold = computeThreshold(itemCount, lastLoadedItemCount.value ?: 0)
        // With 10 rows and a lastLoadedItemCount of 9, threshold = 10 - 2 - 1 = 7 and 10 - 7 = 3,
        // so only an empty list triggers a load; a lone header row gives threshold 0 and a
        // difference of 1.
        if (!itemsAvailable() || (feedConfig.isAutoLoadingEnabled && (itemCount - threshold) <= 1)) {
            load(false)
        }
    }

    fun shouldAutoLoad(itemCount: Int): Boolean {
        val isLoading = loading.value ?: false
        val dataItemsOffset = countNonCategoryItems()
        val lastItemIndex = (feedListItems.value?.size ?: 0) - dataItemsOffset
        val lastLoadedItemCount = lastLoadedItemCount.value?:  0
        val threshold = computeThreshold(dataItemsOffset, lastLoadedItemCount)
        // For [header, 9 ads, privacy] with 10 last loaded: offset 10, lastItemIndex 1, threshold
        // 10 - 3 - 1 = 6, so it is near the end when itemCount > 7.
        val isNearestLastItem = threshold >= 0 && itemCount - lastItemIndex > threshold

        // && binds tighter than ||, so a list with no data rows returns true even while loading or
        // with auto loading off.
        return feedConfig.isAutoLoadingEnabled && !isLoading && isNearestLastItem || (dataItemsOffset == 0)
    }

    /**
     * Number of UI-only rows: one for the filter header when filter UI is on, one for the privacy
     * row when present, from 0 to 2.
     */
    fun uiOffset(): Int {
        var uiOffset = 0

        if(feedConfig.isFilterUiEnabled) {
            uiOffset++
        }

        return if(hasPrivacyPolicyItem(feedListItems.value ?: emptyList())) {
            uiOffset+1
        } else {
            uiOffset
        }
    }

    /**
     * Always sums availableReward over ads in the ALL list, whichever category is shown.
     */
    fun updateTotalReward() {
        var totalReward = 0

        feedListItemsByCategory[CategoryType.ALL].orEmpty().forEach { item ->
            item.nativeAd?.let { nativeAd ->
                totalReward += nativeAd.availableReward
            }
        }

        this.totalReward.value = totalReward
    }

    /**
     * Subtracts a third of loadedCount (truncated) and 1, e.g. (20, 10) gives 20 - 3 - 1 = 16.
     */
    private fun computeThreshold(itemCount: Int, loadedCount: Int): Int {
        return itemCount - (loadedCount * 0.33F).toInt() - 1
    }

    companion object {
        private const val TAG = "FeedAdViewModel"


    }
}
