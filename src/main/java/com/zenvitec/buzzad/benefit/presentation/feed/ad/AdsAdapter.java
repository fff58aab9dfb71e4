package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

/**
 * Makes and binds the rows of a feed's ads. The feed's list asks it for rows and binds them by
 * NativeAd, not by position.
 */
public abstract class AdsAdapter<T extends AdsAdapter.NativeAdViewHolder> extends RecyclerView.Adapter<T> {
    private NativeAdView.OnNativeAdEventListener onNativeAdEventListener;

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdViewHolder(NativeAdView view) {
            super(view);
        }
    }

    public abstract void onBindViewHolder(@NonNull NativeAdViewHolder holder, NativeAd nativeAd);

    /**
     * Position-based binding does nothing; the feed binds by NativeAd.
     */
    @Override
    @Deprecated
    public void onBindViewHolder(@NonNull T holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * The listener that the rows this adapter binds report to.
     */
    public void setOnNativeAdEventListener(NativeAdView.OnNativeAdEventListener onNativeAdEventListener) {
        this.onNativeAdEventListener = onNativeAdEventListener;
    }

    public NativeAdView.OnNativeAdEventListener getOnNativeAdEventListener() {
        return onNativeAdEventListener;
    }
}
