/*
 * Shows a creative inside itself, replacing the content only when a different creative instance
 * arrives. An image creative gets a center-cropped image view, loaded at once by the shared image
 * loader. A video creative stays empty until bindNativeAd supplies a VideoAdView for the matching
 * ad. The video event listener is kept in a field so that a player made later still receives it.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener;
import com.zenvitec.buzzad.benefit.presentation.video.VideoAdView;
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener;

/**
 * Shows a creative: its image, or for a video creative the video player, which starts once the
 * NativeAdView hands over the ad it belongs to.
 */
public class MediaView extends FrameLayout {
    private Creative creative;
    private VideoEventListener videoEventListener;
    private VideoAdView videoAdView;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCreative(Creative creative) {
        if (creative == null) {
            throw new IllegalArgumentException("'creative' should not be null");
        }
        // The same instance keeps the current image or player, so rebinding does not reload or
        // restart it. Identity, not equality, is compared.
        if (creative == this.creative) {
            return;
        }
        this.creative = creative;
        removeAllViews();
        // Dropping the old player makes the next bindNativeAd create a fresh one for the new
        // creative.
        videoAdView = null;
        if (!isVideo()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            BuzzImageLoader.getInstance().getImageLoader().displayImage(creative.getImageUrl(), imageView);
        }
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
        // A player made later gets this listener in bindNativeAd.
        if (videoAdView != null) {
            videoAdView.setVideoEventListener(videoEventListener);
        }
    }

    public boolean isVideo() {
        return creative instanceof CreativeVideo;
    }

    /**
     * Puts the player of a video creative in place for the ad, which keeps its playback state.
     */
    public void bindNativeAd(NativeAd nativeAd, RewardEventListener rewardEventListener) {
        // Ignored unless the shown creative is a video and is the very instance this ad holds, so
        // a bind for another ad cannot put its player here.
        if (!isVideo() || nativeAd.getAd().getCreative() != creative) {
            return;
        }
        // The player is kept when it already plays this same NativeAd, so a rebind continues
        // playback. Otherwise the view is cleared and a new player is added.
        if (videoAdView == null || videoAdView.getNativeAd() != nativeAd) {
            removeAllViews();
            videoAdView = new VideoAdView(getContext(), nativeAd);
            addView(videoAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Both listeners are set on every bind, a reused player included, so the latest reward
        // listener is in place.
        videoAdView.setVideoEventListener(videoEventListener);
        videoAdView.setRewardEventListener(rewardEventListener);
    }
}
