package com.zenrovel.sdk.cashbutton.ui.feed.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.common.BuzzFeedHelper;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

/**
 * The feed's ad rows (BuzzFeedHelper's feed config names this class): each native ad is drawn in the
 * cash button's native ad layout and bound as the cash button binds its own native banner.
 */
public class FeedCustomAdsAdapterForJava extends AdsAdapter<AdsAdapter.NativeAdViewHolder> {

    @NonNull
    @Override
    public NativeAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NativeAdView view = (NativeAdView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_banner_native_ad, parent, false);
        return new NativeAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NativeAdViewHolder holder, NativeAd nativeAd) {
        BuzzFeedHelper.INSTANCE.viewBind(holder.itemView.getContext(), (NativeAdView) holder.itemView, nativeAd, null);
    }
}
