/*
 * Builds each ad request from the params, the unit id, whether the user is anonymous, and the
 * paging key left by the last response, then fetches ads through the benefit component. Each ad
 * returned is wrapped in a NativeAd, added to the shared pool, and passed to the listener in one
 * collection. The paging key and the last-page flag are the loader's state between calls, so one
 * loader keeps its place in the pages, and a refresh resets both before the request.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.ad.AdRequestParams;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.network.ApiException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Loads a unit's ads page by page: each load goes on from the page the last one ended at, unless
 * it asks for a refresh. An empty page, or one past the last, is a load error.
 */
public class NativeAdLoader {
    private final String unitId;
    /**
     * Paging key from the last response. It is null before the first load and after a refresh,
     * which asks for the first page.
     */
    private String pagingKey;
    /**
     * Set when a response came back without a paging key. The next load without refresh then fails
     * at once, with no request sent.
     */
    private boolean lastPageLoaded;

    public interface OnAdsLoadedListener {
        void onAdsLoaded(Collection<NativeAd> nativeAds);

        void onLoadError(AdError adError);
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(NativeAd nativeAd);

        void onLoadError(AdError adError);
    }

    public NativeAdLoader(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Continues from the current page: refresh stays off, image creatives are allowed and SDK ads
     * are not.
     */
    public void loadAds(OnAdsLoadedListener listener, Integer count) {
        loadAds(listener, new NativeAdLoaderParams.Builder().count(count).imageTypesEnabled(true).build());
    }

    /**
     * Loads one ad, the first of a fresh page.
     */
    public void loadAd(final OnAdLoadedListener listener, boolean imageTypesEnabled) {
        loadAds(new OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(Collection<NativeAd> nativeAds) {
                // An empty result goes to onLoadError instead, so a first ad is always present
                // here.
                listener.onAdLoaded(nativeAds.iterator().next());
            }

            @Override
            public void onLoadError(AdError adError) {
                listener.onLoadError(adError);
            }
        }, new NativeAdLoaderParams.Builder().count(1).imageTypesEnabled(imageTypesEnabled).refresh(true).build());
    }

    public void loadAds(final OnAdsLoadedListener listener, NativeAdLoaderParams params) {
        // Example: after the last page, a refresh clears the flag and the key, so the request goes
        // out for the first page again.
        if (params.isRefresh()) {
            pagingKey = null;
            lastPageLoaded = false;
        }
        if (lastPageLoaded) {
            listener.onLoadError(new AdError(new ApiException("No more ads")));
            return;
        }
        // Whether the user is anonymous is read from the auth manager on each load.
        boolean anonymous = new IsAnonymousUsecase(BuzzAdBenefit.getInstance().getCore().getAuthManager()).execute();
        AdRequestParams requestParams = new AdRequestParams(unitId, params.getSupportedTypes(), anonymous, params.getCount(),
                pagingKey, params.getRevenueTypes(), params.getCpsCategory());
        BuzzAdBenefit.getInstance().getBenefitComponent().fetchAdUseCase().fetchAds(requestParams).subscribe(new Consumer<AdResult>() {
            @Override
            public void accept(AdResult result) {
                // The key is stored before the ads are checked, so even an empty page moves the
                // loader on or marks the end.
                pagingKey = result.getPagingKey();
                lastPageLoaded = pagingKey == null;
                List<NativeAd> nativeAds = new ArrayList<>();
                for (Ad ad : result.getAds()) {
                    NativeAd nativeAd = new NativeAd(unitId, ad);
                    // Every NativeAd goes into the pool, so a reward on one copy can mark the
                    // others.
                    NativeAdPool.getInstance().add(nativeAd);
                    nativeAds.add(nativeAd);
                }
                if (nativeAds.isEmpty()) {
                    listener.onLoadError(new AdError(new ApiException("No ads")));
                } else {
                    listener.onAdsLoaded(nativeAds);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any error from the fetch is wrapped in an AdError for the listener.
                listener.onLoadError(new AdError(throwable));
            }
        });
    }
}
