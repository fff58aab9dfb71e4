/*
 * Base for adapters that hold no items of their own and bind a given NativeAd into a NativeAdView
 * holder. A caller supplies each ad through the abstract two-argument bind, and SDK renderers come
 * from the shared FeedSdkAdsLoader instance.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

/**
 * A RecyclerView.Adapter for {@link NativeAd}s whose SDK renderers are provided by
 * {@link FeedSdkAdsLoader}.
 *
 * @see FeedSdkAdsLoader
 */
public abstract class SdkAdsAdapter<T extends SdkAdsAdapter.NativeAdViewHolder> extends RecyclerView.Adapter<T> {
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdViewHolder(NativeAdView view) {
            super(view);
        }
    }

    /**
     * Delegates to the FeedSdkAdsLoader singleton, so the result depends on what that loader holds
     * for this ad.
     */
    public SdkRenderer getSdkRendererFromNativeAd(NativeAd nativeAd) {
        return FeedSdkAdsLoader.getInstance().getSdkRenderer(nativeAd);
    }

    public abstract void onBindViewHolder(@NonNull NativeAdViewHolder holder, NativeAd nativeAd);

    @Override
    @Deprecated
    public void onBindViewHolder(@NonNull T holder, int position) {
    }

    @Override
    public int getItemCount() {
        // This will always be zero.
        return 0;
    }
}
