/*
 * Video presenter for VAST creatives, which plays the ad through ExoPlayer's IMA extension. It
 * wraps a bundled content clip in an AdsMediaSource whose ads come from the creative's VAST tag.
 * The creative is captured once at construction, while the VastVideoAd arrives later through
 * setVideoAd; a landing URL exists only once both are present. The presenter owns one
 * ImaAdsLoader, rebuilds it when ads must reload or on replay, and releases it on detach, each
 * time unbinding the player before release. Landing also fires the VAST click-tracking beacons.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo;
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.os.AudioFocusChecker;
import com.zenvitec.buzzad.benefit.presentation.os.CallingStateChecker;
import com.zenvitec.buzzad.benefit.presentation.os.NetworkStatus;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.ExoPlayerComponentBuilder;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.VideoCacheUtils;
import com.zenvitec.lib.BuzzLog;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import com.android.volley.RequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VastVideoAdPresenter extends VideoAdPresenter {
    private static final String TAG = VastVideoAdPresenter.class.getSimpleName();

    private Context context;
    private CreativeVastVideo vastCreative;
    private VastVideoAd vastVideoAd;
    private ImaAdsLoader adsLoader;

    public VastVideoAdPresenter(Context context,
                                NativeAd nativeAd,
                                CampaignInteractor campaignInteractor
    ) {
        this(context,
                BuzzAdBenefit.getInstance().getCore().getRequestQueue(),
                BuzzAdBenefit.getInstance().getCore().getAuthManager(),
                nativeAd,
                campaignInteractor,
                VideoPlayManager.getInstance(),
                new ExoPlayerComponentBuilder(context),
                new NetworkStatus(context),
                new CallingStateChecker(context),
                new AudioFocusChecker(context)
        );
    }

    VastVideoAdPresenter(Context context,
                                RequestQueue requestQueue,
                                BuzzAdSessionRepository buzzAdSessionRepository,
                                NativeAd nativeAd,
                                CampaignInteractor campaignInteractor,
                                VideoPlayManager videoPlayManager,
                                ExoPlayerComponentBuilder exoPlayerComponentBuilder,
                                NetworkStatus networkStatus,
                                CallingStateChecker callingStateChecker,
                                AudioFocusChecker audioFocusChecker
    ) {
        super(context, requestQueue, buzzAdSessionRepository, nativeAd, campaignInteractor, videoPlayManager, exoPlayerComponentBuilder,
                networkStatus, callingStateChecker, audioFocusChecker);
        this.context = context;
        // Runs after the superclass constructor, so vastCreative is still null while that
        // constructor executes.
        loadVastCreative();
    }

    private void loadVastCreative() {
        Creative creative = nativeAd.getAd().getCreative();
        // A non-VAST creative leaves vastCreative null. Then getLandingUrl and createMediaSource
        // return null and landing sends no beacons.
        if (creative instanceof CreativeVastVideo) {
            CreativeVastVideo vastVideo = (CreativeVastVideo)creative;
            this.vastCreative = vastVideo;
        }
    }

    private void initAdsLoader(String vastTag) {
        // Any previous loader is unbound from the player and released before it is replaced, so
        // two loaders never stay bound to the player.
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
            adsLoader.release();
            adsLoader = null;
        }
        // The loader is built from the VAST tag string as an ads response, not fetched from an ad
        // tag URL, and is then bound to the current exoPlayer.
        adsLoader = new ImaAdsLoader.Builder(context).buildForAdsResponse(vastTag);
        adsLoader.setPlayer(exoPlayer);
    }

    @Override
    String getLandingUrl() {
        // Both the creative and the VastVideoAd from setVideoAd are required, but the
        // click-through URL itself comes from the creative.
        if ((vastCreative == null) || (vastVideoAd == null)) {
            return null;
        }
        return vastCreative.getVastClickThrough();
    }

    @Override
    public void detach() {
        // The IMA loader is released before the superclass tears down the rest.
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
            adsLoader.release();
            adsLoader = null;
        }
        super.detach();
    }

    @Override
    MediaSource createMediaSource(AdsLoader.AdViewProvider adViewProvider) {
        if (vastCreative == null) {
            return null;
        }

        // A loader is created on first use, or rebuilt when the superclass's shouldReloadAds says
        // so.
        if ((adsLoader == null) || shouldReloadAds()) {
            initAdsLoader(vastCreative.getVastTag());
        }

        // This content clip is bundled under the app assets. The AdsMediaSource inserts the VAST
        // ad into its timeline.
        String contentUrl = "//android_asset/buzz-exoplayer-videos/buzz-vast-fadeout.mp4/";
        Uri uri = Uri.fromFile(new File(contentUrl));

        DataSource.Factory dataSourceFactory = exoPlayerComponentBuilder.buildDataSourceFactory();

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

        // Ad media is fetched through the video cache, while the content clip uses the plain data
        // source.
        CacheDataSourceFactory cachedDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context);
        AdsLoader.AdViewProvider adViewProvider2 = adViewProvider;
        AdsLoader adsLoader2 = adsLoader;
        return new AdsMediaSource(mediaSource, cachedDataSourceFactory, adsLoader2, adViewProvider2);
    }

    @Override
    void setVideoAd(VideoAd videoAd) {
        super.setVideoAd(videoAd);

        // A non-VAST ad is still passed to the superclass, but it leaves vastVideoAd unchanged and
        // is only logged.
        if (videoAd instanceof VastVideoAd) {
            this.vastVideoAd = (VastVideoAd)videoAd;
        } else {
            BuzzLog.e(TAG, "Invalid video ad is set!!");
        }
    }

    @Override
    public void landing() {
        super.landing();

        // Beacons are sent only when there is a landing URL. The creative's click trackings and
        // the ad's final landing beacon are gathered into a new list, so the creative's own list
        // is not modified.
        if (!TextUtils.isEmpty(getLandingUrl()) && vastCreative != null) {
            List<String> urls = new ArrayList<>(vastCreative.getVastClickTrackings());
            if (vastVideoAd != null) {
                urls.add(vastVideoAd.getFinalLandingBeacon());
            }
            addClickBeacons(urls);
        }
    }

    void onReset() {
        // No-op.
    }

    @Override
    public void replayPlayer() {
        // Replay needs a live player. With vastCreative null, the IMA web view and loader are left
        // alone and createMediaSource returns null, so the player is not re-prepared before the
        // superclass replay runs.
        if (exoPlayer != null) {
            if (vastCreative != null) {
                // The old IMA web view is released and a fresh loader is built, so the ad is
                // requested again from the tag.
                view.releaseImaWebView();
                initAdsLoader(vastCreative.vastTag);
            }

            this.mediaSource = createMediaSource(adViewProvider);

            if (mediaSource != null) {
                adsLoader.setPlayer(exoPlayer);
                exoPlayer.prepare(mediaSource);
            }
            super.replayPlayer();
        }
    }
}
