/*
 * Drives a category-filtered feed of CPS ads. Category names are fetched at construction and again
 * on each remote reload, and each category gets its own FeedObjectsLoader and its own accumulated
 * item list. The first load starts once that fetch ends, whether it succeeded or not. load()
 * checks privacy consent, then serves the "all" category from the FeedObjectsHolder cache when it
 * can and otherwise asks the current category's loader; results come back through a listener bound
 * to that category, become list items with sort, spotlight and privacy-policy entries, and are
 * published through LiveData. MutableLiveData.setValue must run on the main thread, so the public
 * methods need it too.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.core.ad.FetchCpsCategoryUseCase;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsLoader;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedCpsListItem;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FeedCpsViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final FeedConfig feedConfig;
    private final FeedObjectsHolder feedObjectsHolder;
    /**
     * One loader per category name, rebuilt each time the category list arrives; a duplicate name
     * in that list overwrites its earlier entry.
     */
    private final Map<String, FeedObjectsLoader> loaders;
    /**
     * Accumulated display list per category. The shown category's list is the same object held by
     * feedListItems, so appendAds mutates it in place and then calls setValue again to notify
     * observers.
     */
    private final Map<String, List<FeedCpsListItem>> feedItemsByCategory;
    /**
     * Categories with a request in flight. Membership blocks a second request for the same
     * category, and each listener callback sets loading to whether this set is still non-empty.
     */
    private final Set<String> loadingCategories;
    /**
     * Localized label that doubles as the map key for the unfiltered category; requests for it
     * send no category filter.
     */
    private final String allCategory;
    private String currentCategory;
    /**
     * After each fetch, success or failure, it starts with allCategory, followed by any fetched
     * names in their order.
     */
    private final List<String> categoryList;
    private final MutableLiveData<List<FeedCpsListItem>> feedListItems;
    private final MutableLiveData<List<NativeAd>> spotlightedAds;
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<AdError> error;
    /**
     * Size of the last page for the shown category: 0 after an error or reset, and recomputed as
     * the regular-item count on a category change. It feeds the auto-load threshold.
     */
    private final MutableLiveData<Integer> lastLoadedItemCount;
    /**
     * Sum of available rewards over the "all" list, whichever category is shown.
     */
    private final MutableLiveData<Integer> totalReward;
    private final FetchCpsCategoryUseCase fetchCpsCategoryUseCase;
    private final PrivacyPolicyUseCase privacyPolicyUseCase;
    /**
     * Holds the category-fetch subscriptions so onCleared can dispose them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public FeedCpsViewModel(Context context, FeedConfig feedConfig, FeedObjectsHolder feedObjectsHolder, FetchCpsCategoryUseCase fetchCpsCategoryUseCase, PrivacyPolicyUseCase privacyPolicyUseCase) {
        this.context = context;
        this.feedConfig = feedConfig;
        this.feedObjectsHolder = feedObjectsHolder;
        this.fetchCpsCategoryUseCase = fetchCpsCategoryUseCase;
        this.privacyPolicyUseCase = privacyPolicyUseCase;

        this.loaders = new LinkedHashMap<>();
        this.feedItemsByCategory = new LinkedHashMap<>();
        this.loadingCategories = new LinkedHashSet<>();
        this.allCategory = context.getString(R.string.bz_feed_category_all);

        this.currentCategory = allCategory;
        this.categoryList = new ArrayList<>();
        this.feedListItems = new MutableLiveData<>();
        this.spotlightedAds = new MutableLiveData<>();
        this.loading = new MutableLiveData<>(Boolean.FALSE);
        this.error = new MutableLiveData<>();
        this.lastLoadedItemCount = new MutableLiveData<>();
        this.totalReward = new MutableLiveData<>();

        // Loaders exist only after categories arrive, so the first load waits for the fetch and
        // runs on completion and on error alike. loadCategories completes even when the fetch
        // fails, so this error branch only sees other failures.
        this.disposables.add(loadCategories().subscribe(new Action() {
            @Override
            public final void run() {
                FeedCpsViewModel.this.load(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                FeedCpsViewModel.this.load(false);
            }
        }));
    }

    /**
     * The category is captured here rather than read later, so a page that arrives after the user
     * switched category is still filed under the category that requested it.
     */
    private final FeedObjectsLoader.OnFeedObjectsLoadedListener createLoadListener(final String category) {
        return new FeedObjectsLoader.OnFeedObjectsLoadedListener() {
            @Override
            public void onError(AdError error) {
                BuzzLog.Companion.e("FeedAdViewModel", String.valueOf(error));
                FeedCpsViewModel.this.loadingCategories.remove(category);
                FeedCpsViewModel.this.getLoading().setValue(!FeedCpsViewModel.this.loadingCategories.isEmpty());
                // Reporting 0 loaded items makes the shouldAutoLoad threshold fall to numberOfAds
                // - 1.
                FeedCpsViewModel.this.getLastLoadedItemCount().setValue(0);
                FeedCpsViewModel.this.getError().setValue(error);
            }

            @Override
            public void onFeedObjectsLoaded(List<NativeAd> ads, List<NativeArticle> articles) {
                // Articles from the loader are ignored; only ads are shown. Items are appended and
                // the cache refreshed before the in-flight mark is cleared, so observers never see
                // loading false while the page is still missing.
                FeedCpsViewModel.this.appendAds(category, ads);
                FeedCpsViewModel.this.updateTotalReward();
                FeedCpsViewModel.this.updateFeedObjectsHolder();
                FeedCpsViewModel.this.loadingCategories.remove(category);
                FeedCpsViewModel.this.getLoading().setValue(!FeedCpsViewModel.this.loadingCategories.isEmpty());
            }
        };
    }

    /**
     * Builds the revenue-type argument that limits each request to CPS ads.
     */
    private final String buildRevenueTypeArg() {
        return AdRevenueType.Companion.buildArrayString(new AdRevenueType[]{AdRevenueType.CPS});
    }

    /**
     * Collects the ads whose product is spotlighted and publishes them only when this category is
     * shown. A spotlight header goes in at uiOffset() when there are at least two such ads and no
     * header yet; the header check looks only at items that are not spotlighted ads. uiOffset()
     * reads the displayed list, not items. Example: two spotlighted ads with filter UI on and no
     * privacy item shown put the header at index 1, after the categories header.
     */
    private final void addSpotlightItem(String category, List<FeedCpsListItem> items) {
        Collection<NativeAd> localCollection = new ArrayList<>();
        Iterator<FeedCpsListItem> iterator = items.iterator();
        boolean exist = false;

        while(iterator.hasNext()) {
            FeedCpsListItem item = iterator.next();
            if (item.getNativeAd() != null && item.getNativeAd().getAd() != null && item.getNativeAd().getAd().getProduct() != null && item.getNativeAd().getAd().getProduct().isSpotlighted()) {
                localCollection.add(item.getNativeAd());
            } else if (Intrinsics.areEqual(item.getShowSpotlighted(), true)) {
                exist = true;
            }
        }

        List<NativeAd> spotlightItems = (List<NativeAd>)localCollection;
        if (Intrinsics.areEqual(category, currentCategory)) {
            spotlightedAds.setValue(spotlightItems);
        }

        if (!exist && spotlightItems.size() >= 2) {
            items.add(this.uiOffset(), (new FeedCpsListItem.Builder()).showSpotlighted().build());
        }

    }

    /**
     * Inserts one sort header at uiOffset() unless the list already has one. appendAds calls this
     * before addSpotlightItem, and both insert at the same index, so on a first page a spotlight
     * header ends up in front of the sort header.
     */
    private final void addSortItem(List<FeedCpsListItem> items) {
        boolean exist = false;

        FeedCpsListItem item;
        for(Iterator<FeedCpsListItem> iterator = items.iterator(); iterator.hasNext(); exist = exist || Intrinsics.areEqual(item.getSort(), true)) {
            item = iterator.next();
        }

        if (!exist) {
            items.add(uiOffset(), (new FeedCpsListItem.Builder()).sort().build());
        }

    }

    /**
     * Does nothing while this category already has a request in flight. Otherwise it marks the
     * category, raises loading, rebinds the loader's listener to this category and starts the
     * request with loader.load.
     */
    private final void loadCurrentCategory(boolean isReload) {
        if (!this.loadingCategories.contains(this.currentCategory)) {
            this.loadingCategories.add(this.currentCategory);
            this.loading.setValue(true);
            FeedObjectsLoader loader = this.loaders.get(this.currentCategory);
            if (loader != null) {
                loader.setOnFeedObjectsLoadedListener(this.createLoadListener(this.currentCategory));
            }

            loader = this.loaders.get(this.currentCategory);
            if (loader != null) {
                // isReload is passed through from load()'s loadFromRemote; "all" sends null as its
                // filter, and any other category sends its own name.
                loader.load(isReload, this.buildRevenueTypeArg(), Intrinsics.areEqual(this.currentCategory, this.allCategory) ^ true ? this.currentCategory : null);
            }

        }
    }

    /**
     * Clears the cached objects and displayed state before a remote reload, and refetches
     * categories without waiting for them.
     */
    private final void resetFeed() {
        if (this.feedObjectsHolder != null) {
            this.feedObjectsHolder.remove(this.feedConfig.getUnitId());
        }

        this.feedListItems.setValue(null);
        // Subscribing runs loadCategories' setup at once, which sets loading true; the
        // setValue(false) below overrides it until the next request raises it again.
        this.disposables.add(this.loadCategories().subscribe(EmptyAction.INSTANCE, EmptyErrorConsumer.INSTANCE));
        this.error.setValue(null);
        this.loading.setValue(false);
        this.lastLoadedItemCount.setValue(0);
    }

    /**
     * Wraps each ad in a list item and appends it to the category's stored list, creating the list
     * if absent. New ads go to the end, after any privacy-policy item from an earlier page, and
     * the hasPrivacyPolicyItem check keeps that item single. Example: a first page of 5 ads for
     * the shown category, with filter UI on and fewer than two spotlighted ads, gives [categories,
     * sort, 5 ads, privacy].
     */
    private final void appendAds(final String category, List<? extends NativeAd> ads) {
        List<FeedCpsListItem> items = this.feedItemsByCategory.get(category);
        if (items == null) {
            items = new ArrayList<>();
        }

        Collection<FeedCpsListItem> newItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ads, 10));
        Iterator<? extends NativeAd> iterator = ads.iterator();

        while(iterator.hasNext()) {
            NativeAd it = iterator.next();
            FeedCpsListItem.Builder builder = new FeedCpsListItem.Builder();
            newItems.add(builder.nativeAd(it).build());
        }

        items.addAll(newItems);
        this.addSortItem(items);
        this.addSpotlightItem(category, items);
        if (!this.hasPrivacyPolicyItem(items)) {
            items.add(new FeedCpsListItem(null, null, null, null, true, 15, null));
        }

        this.feedItemsByCategory.put(category, items);
        // Only the shown category is published; other categories keep their items in the map until
        // selected. lastLoadedItemCount here is the raw page size.
        if (Intrinsics.areEqual(category, this.currentCategory)) {
            this.feedListItems.setValue(items);
            this.lastLoadedItemCount.setValue(ads.size());
        }

    }

    /**
     * True when any item is the privacy-policy entry; an empty list gives false.
     */
    private final boolean hasPrivacyPolicyItem(List<FeedCpsListItem> list) {
        boolean hasPrivacyPolicyItem;
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator<FeedCpsListItem> it = list.iterator();

            while(it.hasNext()) {
                if (it.next().getShowPrivacyPolicy()) {
                    hasPrivacyPolicyItem = true;
                    return hasPrivacyPolicyItem;
                }
            }
        }

        hasPrivacyPolicyItem = false;
        return hasPrivacyPolicyItem;
    }

    // Counts the items that hold content, skipping the category, spotlight and sort headers.
    private final int countRegularItems() {
        int count = 0;
        // Reads the displayed list, so the count follows the shown category; with no list it
        // returns 0.
        List<FeedCpsListItem> items = this.feedListItems.getValue();
        if (items != null) {
            Iterator<FeedCpsListItem> iterator = items.iterator();

            countLoop:
            while(true) {
                FeedCpsListItem it;
                do {
                    do {
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    break countLoop;
                                }

                                it = iterator.next();
                            } while(it.getCategories() != null);
                        } while(Intrinsics.areEqual(it.getShowSpotlighted(), true));
                    } while(Intrinsics.areEqual(it.getSort(), true));
                } while(count++ == -1);
            }
        }

        return count;
    }

    /**
     * Hands back the live categoryList itself, not a copy.
     */
    private final List<String> filterCategories() {
        return this.categoryList;
    }

    /**
     * Serves the "all" category from the FeedObjectsHolder cache while the shown list has no
     * regular items yet, and returns true when it did so that load() skips the request. Any other
     * category returns false at once. With "all" shown, feedObjectsHolder must be non-null or this
     * throws NullPointerException.
     */
    private final boolean loadCachedAds() {
        if (Intrinsics.areEqual(currentCategory, allCategory) ^ true) {
            return false;
        } else {
            FeedObjectsHolder holder = feedObjectsHolder;
            if (holder == null) {
                Intrinsics.throwNpe();
            }

            FeedObjectsHolder.FeedObjects objects = holder.get(feedConfig.getUnitId());
            if (objects != null) {
                List<NativeAd> cpsAds = new ArrayList<>();
                Collection<NativeAd> cachedAds = objects.getAds();
                if (cachedAds != null) {
                    Iterator<NativeAd> iterator = cachedAds.iterator();

                    while(iterator.hasNext()) {
                        NativeAd ad = iterator.next();
                        // Maps the ad's revenue-type name back to AdRevenueType and keeps only CPS
                        // ads.
                        if (Intrinsics.areEqual(AdRevenueType.CPS, AdRevenueType.Companion.getAdRevenueTypeFromName(ad.getAd().getRevenueType()))) {
                            cpsAds.add(ad);
                        }
                    }
                }

                Collection<NativeAd> allAds = objects.getAds();
                int adCount = allAds != null ? allAds.size() : 0;
                // adCount counts every cached ad, not just CPS ones, so the cache is used only
                // when at least one CPS ad was found; otherwise a remote load follows.
                if (countRegularItems() < 1 && adCount > 0 && !cpsAds.isEmpty()) {
                    // appendAds also publishes the list and sets lastLoadedItemCount to the number
                    // of cached CPS ads.
                    appendAds(currentCategory, cpsAds);
                    updateTotalReward();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns a Completable that, on subscription, fetches category names on an IO thread and
     * rebuilds categoryList, loaders and item lists on the main thread. It completes on fetch
     * success and on fetch failure alike, so callers cannot tell the two apart.
     */
    private final Completable loadCategories() {
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public final void subscribe(final CompletableEmitter emitter) {
                FeedCpsViewModel.this.getLoading().setValue(true);
                // Handing the fetch to the emitter means disposing the outer subscription also
                // disposes the fetch.
                emitter.setDisposable(FeedCpsViewModel.this.fetchCpsCategoryUseCase.invoke()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<String>>() {
                            @Override
                            public final void accept(List<String> list) {
                                FeedCpsViewModel.this.getCategoryList().clear();
                                FeedCpsViewModel.this.getCategoryList().add(FeedCpsViewModel.this.allCategory);
                                List<String> categories = FeedCpsViewModel.this.getCategoryList();
                                categories.addAll(list);
                                Iterator<String> iterator = FeedCpsViewModel.this.getCategoryList().iterator();

                                while(iterator.hasNext()) {
                                    String it = iterator.next();
                                    // Every category gets a fresh loader and a fresh item list,
                                    // which drops pages loaded before. With filter UI on, each
                                    // list starts with a categories header built from the shared
                                    // category list.
                                    FeedCpsViewModel.this.loaders.put(it, new FeedObjectsLoader(FeedCpsViewModel.this.feedConfig));
                                    FeedCpsViewModel.this.feedItemsByCategory.put(it, (FeedCpsViewModel.this.feedConfig.isFilterUiEnabled() ? CollectionsKt.mutableListOf(new FeedCpsListItem[]{(new FeedCpsListItem.Builder()).categories(FeedCpsViewModel.this.filterCategories()).build()}) : new ArrayList<FeedCpsListItem>()));
                                }

                                FeedCpsViewModel model = FeedCpsViewModel.this;
                                // After a successful fetch the shown category goes back to "all".
                                model.setCurrentCategory(model.allCategory);
                                FeedCpsViewModel.this.getFeedListItems().setValue(FeedCpsViewModel.this.feedItemsByCategory.get(FeedCpsViewModel.this.getCurrentCategory()));
                                FeedCpsViewModel.this.getLoading().setValue(false);
                                emitter.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable throwable) {
                                // On failure only "all" is kept and gets a new loader; item lists
                                // stay as they were, so the published value is whatever list "all"
                                // already had, or null if there was none.
                                FeedCpsViewModel.this.getCategoryList().clear();
                                FeedCpsViewModel.this.getCategoryList().add(FeedCpsViewModel.this.allCategory);
                                FeedCpsViewModel.this.setCurrentCategory(FeedCpsViewModel.this.allCategory);
                                FeedCpsViewModel.this.loaders.put(FeedCpsViewModel.this.getCurrentCategory(), new FeedObjectsLoader(FeedCpsViewModel.this.feedConfig));
                                FeedCpsViewModel.this.getFeedListItems().setValue(FeedCpsViewModel.this.feedItemsByCategory.get(FeedCpsViewModel.this.getCurrentCategory()));
                                FeedCpsViewModel.this.getLoading().setValue(false);
                                emitter.onComplete();
                            }
                        }));
            }
        });
        return completable;
    }

    /**
     * Stores every ad of the "all" list, with the "all" loader, in the holder under the unit id,
     * which loadCachedAds later reads. It is skipped when another category is shown or there is no
     * holder; the "all" loader must exist or this throws NullPointerException.
     */
    private final void updateFeedObjectsHolder() {
        if (Intrinsics.areEqual(currentCategory, allCategory) ^ true) {
            return;
        }

        if (feedObjectsHolder != null) {
            String unitId = feedConfig.getUnitId();
            FeedObjectsLoader loader = loaders.get(allCategory);
            if (loader == null) {
                Intrinsics.throwNpe();
            }

            List<FeedCpsListItem> items = feedItemsByCategory.get(allCategory);
            Collection<NativeAd> ads;
            if (items != null) {
                ads = new ArrayList<>();
                Iterator<FeedCpsListItem> iterator = items.iterator();

                while(iterator.hasNext()) {
                    NativeAd nativeAd = iterator.next().getNativeAd();
                    if (nativeAd != null) {
                        ads.add(nativeAd);
                    }
                }
            } else {
                ads = CollectionsKt.emptyList();
            }

            feedObjectsHolder.update(unitId, loader, ads, null);
        }

    }

    public final List<String> getCategoryList() {
        return this.categoryList;
    }

    public final String getCurrentCategory() {
        return this.currentCategory;
    }

    public final void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory;
    }

    public final MutableLiveData<AdError> getError() {
        return this.error;
    }

    public final MutableLiveData<List<FeedCpsListItem>> getFeedListItems() {
        return this.feedListItems;
    }

    public final MutableLiveData<Integer> getLastLoadedItemCount() {
        return this.lastLoadedItemCount;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<List<NativeAd>> getSpotlightedAds() {
        return this.spotlightedAds;
    }

    public final MutableLiveData<Integer> getTotalReward() {
        return this.totalReward;
    }

    /**
     * True when the displayed list holds more entries than the positions counted by uiOffset().
     * Example: filter UI on and a list of just [categories] gives size 1 against offset 1, so
     * false.
     */
    public final boolean itemsAvailable() {
        List<FeedCpsListItem> items = this.feedListItems.getValue();
        int size;
        if (items != null) {
            size = items.size();
        } else {
            size = 0;
        }

        return size > this.uiOffset();
    }

    /**
     * Without accepted privacy policy this only publishes an error. A remote load resets the feed
     * first; then the cache is tried before the current category's loader.
     */
    public final void load(boolean loadFromRemote) {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.setValue(new AdError(new IllegalStateException("Privacy Policy is not accepted")));
            return;
        }

        if (loadFromRemote) {
            resetFeed();
        }

        if (!loadCachedAds()) {
            loadCurrentCategory(loadFromRemote);
        }
    }

    /**
     * Selecting the category already shown does nothing.
     */
    public final void onCategoryChanged(String category) {
        if (Intrinsics.areEqual(category, currentCategory)) {
            return;
        }

        currentCategory = category;
        // A category missing from the map shows an empty list.
        List<FeedCpsListItem> itemList = feedItemsByCategory.get(category);
        if (itemList == null) {
            itemList = CollectionsKt.emptyList();
        }

        feedListItems.setValue(itemList);
        // Spotlighted ads are cleared, then republished by addSpotlightItem for the new category.
        // Both helpers get copies, so any header they insert never reaches the stored or displayed
        // list.
        spotlightedAds.setValue(CollectionsKt.<NativeAd>emptyList());
        addSortItem(CollectionsKt.toMutableList(itemList));
        addSpotlightItem(category, CollectionsKt.toMutableList(itemList));
        lastLoadedItemCount.setValue(countRegularItems());
        List<FeedCpsListItem> currentItems = feedListItems.getValue();
        int listSize;
        if (currentItems != null) {
            listSize = currentItems.size();
        } else {
            listSize = 0;
        }

        Integer lastLoaded = lastLoadedItemCount.getValue();
        // listSize - threshold equals floor(lastLoaded * 0.33) + 1, so with auto-loading on a load
        // starts when the category has at most 3 regular items: 3 gives 0.99, then 0, then 1; 4
        // gives 1.32, then 1, then 2. A category with nothing beyond its header positions always
        // loads.
        int threshold = calculateLoadThreshold(listSize, lastLoaded == null ? 0 : lastLoaded);
        if (!itemsAvailable() || feedConfig.isAutoLoadingEnabled() && listSize - threshold <= 1) {
            load(false);
        }

    }

    // Index after which the next page should be requested: about a third of the last page before the end.
    private final int calculateLoadThreshold(int size, int loadedCount) {
        // Example: size 20 and loadedCount 10 give 20 - 3 - 1 = 16; the float product is truncated
        // toward zero.
        return size - (int)((float)loadedCount * 0.33F) - 1;
    }

    /**
     * Decides whether reaching adapter position index should fetch the next page. The number of
     * non-regular items is subtracted from index to get a position among regular items, which is
     * compared with the threshold. Example: 23 items, 20 of them regular, last page 10: threshold
     * 16, and index 20 maps to 17, so it loads if auto-loading is on and nothing is in flight.
     * With no regular items it returns true regardless of those flags.
     */
    public final boolean shouldAutoLoad(int index) {
        Boolean loadingValue = loading.getValue();
        boolean loading = loadingValue != null ? loadingValue : false;
        int numberOfAds = countRegularItems();
        List<FeedCpsListItem> items = feedListItems.getValue();
        int itemCount = items != null ? items.size() : 0;
        int currentLocation = index - (itemCount - numberOfAds);
        Integer lastLoaded = lastLoadedItemCount.getValue();
        if (lastLoaded == null) {
            lastLoaded = 0;
        }

        int threshold = calculateLoadThreshold(numberOfAds, lastLoaded);
        // A negative threshold never triggers by position; for example, 2 regular items after a
        // page of 10 give 2 - 3 - 1 = -2.
        int shouldLoad = threshold < 0 || currentLocation <= threshold ? 0 : 1;
        return (feedConfig.isAutoLoadingEnabled() && !loading && shouldLoad != 0) || numberOfAds == 0;
    }

    /**
     * Counts the non-ad positions: 1 for the categories header when filter UI is on, plus 1 when
     * the displayed list has a privacy-policy item. Header inserts use this as their index, and
     * itemsAvailable compares against it.
     */
    public final int uiOffset() {
        int offset = feedConfig.isFilterUiEnabled() ? 1 : 0;
        List<FeedCpsListItem> items = feedListItems.getValue();
        if (items == null) {
            items = CollectionsKt.emptyList();
        }

        return hasPrivacyPolicyItem(items) ? offset + 1 : offset;
    }

    /**
     * Sums only the "all" list, so ads loaded under other categories count only if they also
     * appear there.
     */
    public final void updateTotalReward() {
        int totalReward = 0;
        List<FeedCpsListItem> items = feedItemsByCategory.get(allCategory);
        if (items != null) {
            Iterator<FeedCpsListItem> iterator = items.iterator();

            while(iterator.hasNext()) {
                FeedCpsListItem it = iterator.next();
                if (it.getNativeAd() != null) {
                    totalReward += it.getNativeAd().getAvailableReward();
                }
            }
        }

        this.totalReward.setValue(totalReward);
    }

    @Override
    protected void onCleared() {
        // Disposing here stops the category-fetch callbacks from touching this ViewModel after it
        // is cleared.
        disposables.clear();
        super.onCleared();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
