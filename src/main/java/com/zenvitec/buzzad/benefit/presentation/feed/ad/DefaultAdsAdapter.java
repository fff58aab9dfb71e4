/*
 * The feed's default AdsAdapter. It inflates the feed ad layout as a NativeAdView and fills it
 * from the NativeAd's Ad. Binding sets the text, icon and media, hands the click targets and the
 * ad to the NativeAdView, and creates a CtaPresenter that redraws the call to action each time the
 * view reports a click or a participation. The adapter's shared event listener, if one is set, is
 * added after the internal one.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import java.util.Arrays;

/**
 * The feed's row for an ad: icon, title, description, media and call to action, which follows the
 * ad's reward.
 */
public class DefaultAdsAdapter extends AdsAdapter<AdsAdapter.NativeAdViewHolder> {
    @NonNull
    @Override
    public NativeAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NativeAdView view = (NativeAdView) LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_view_feed_ad, parent, false);
        // The layout's ad text icon is hidden on every row this adapter creates.
        view.findViewById(R.id.adTextIcon).setVisibility(View.GONE);
        return new NativeAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NativeAdViewHolder holder, NativeAd nativeAd) {
        NativeAdView view = (NativeAdView) holder.itemView;
        Ad ad = nativeAd.getAd();
        TextView title = view.findViewById(R.id.textTitle);
        TextView description = view.findViewById(R.id.textDescription);
        MediaView mediaView = view.findViewById(R.id.mediaView);
        final CtaView ctaView = view.findViewById(R.id.ctaView);
        title.setText(ad.getTitle());
        description.setText(ad.getDescription());
        BuzzImageLoader.getInstance().getImageLoader().displayImage(ad.getIconUrl(), (ImageView) view.findViewById(R.id.imageIcon));
        mediaView.setCreative(ad.getCreative());
        // A new presenter is made on each bind and captured by the listener below, so the call to
        // action can be redrawn after the ad's state changes.
        final CtaPresenter ctaPresenter = new CtaPresenter(ctaView);
        ctaPresenter.bind(nativeAd);

        view.setMediaView(mediaView);
        // Title, description, media and call to action are the click targets; the icon is not one
        // of them.
        view.setClickableViews(Arrays.<View>asList(title, description, mediaView, ctaView));
        view.setNativeAd(nativeAd);
        // Only clicks and participation redraw the call to action; impression and reward events
        // are left empty here.
        view.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onImpressed(NativeAdView view, NativeAd nativeAd) {
            }

            @Override
            public void onClicked(NativeAdView view, NativeAd nativeAd) {
                ctaPresenter.bind(nativeAd);
            }

            @Override
            public void onRewardRequested(NativeAdView view, NativeAd nativeAd) {
            }

            @Override
            public void onRewarded(NativeAdView view, NativeAd nativeAd, RewardResult result) {
            }

            @Override
            public void onParticipated(NativeAdView view, NativeAd nativeAd) {
                ctaPresenter.bind(nativeAd);
            }
        });
        // Added after the internal listener; when no listener is set, only the internal one is
        // attached.
        if (getOnNativeAdEventListener() != null) {
            view.addOnNativeAdEventListener(getOnNativeAdEventListener());
        }
    }
}
