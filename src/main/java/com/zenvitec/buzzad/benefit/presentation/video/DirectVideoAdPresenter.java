/*
 * Video presenter for direct-video creatives. It turns the creative's streaming URL into an
 * ExoPlayer media source and exposes the direct ad's landing URL, while playback, reward and UI
 * handling stay in VideoAdPresenter. The public constructor takes the request queue and auth
 * manager from the BuzzAdBenefit core and uses the shared VideoPlayManager. It also builds fresh
 * player, network, call-state and audio-focus helpers from the context. The package-private
 * constructor takes every collaborator explicitly. The context is kept so the video cache can be
 * built when a progressive source is needed.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeDirectVideo;
import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.os.AudioFocusChecker;
import com.zenvitec.buzzad.benefit.presentation.os.CallingStateChecker;
import com.zenvitec.buzzad.benefit.presentation.os.NetworkStatus;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.ExoPlayerComponentBuilder;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.VideoCacheUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import com.android.volley.RequestQueue;

public class DirectVideoAdPresenter extends VideoAdPresenter {
    /**
     * Kept separately for VideoCacheUtils, which needs a context to build the cached data source.
     */
    private Context context;

    public DirectVideoAdPresenter(Context context,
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
                new AudioFocusChecker(context));
    }


    @Override
    String getLandingUrl() {
        // Returns null until a DirectVideoAd has been set, and for any other VideoAd subtype.
        VideoAd videoAd = this.videoAd;
        if (!(videoAd instanceof DirectVideoAd)) {
            return null;
        }
        return ((DirectVideoAd)videoAd).getLandingUrl();
    }

    @Override
    MediaSource createMediaSource(AdsLoader.AdViewProvider adViewProvider) {
        // This plain data source is used only for HLS; progressive files go through the cache
        // instead.
        DataSource.Factory dataSourceFactory = exoPlayerComponentBuilder.buildDataSourceFactory();
        Creative creative = nativeAd.getAd().getCreative();
        if (creative instanceof CreativeDirectVideo) {
            CreativeDirectVideo directCreative = (CreativeDirectVideo)creative;

            Uri uri = Uri.parse(directCreative.getStreamingVideoUrl());
            // ExoPlayer infers the type from the URL, mainly its extension. For example, a path
            // ending in .m3u8 becomes TYPE_HLS and one ending in .mp4 becomes TYPE_OTHER.
            int type = Util.inferContentType(uri);

            // Only HLS and TYPE_OTHER produce a source. DASH and SmoothStreaming URLs break out of
            // the switch and, like a non-direct creative, end in the null return below.
            switch (type) {
                case C.TYPE_DASH:
                    break;
                case C.TYPE_SS:
                    break;
                case C.TYPE_HLS:
                    HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                    return factory.createMediaSource(uri);
                case C.TYPE_OTHER:
                    // Progressive streams are read through the on-disk video cache, so bytes
                    // already downloaded can be served from the cache.
                    CacheDataSourceFactory cachedDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context);
                    ProgressiveMediaSource.Factory factory1 = new ProgressiveMediaSource.Factory(cachedDataSourceFactory);
                    return factory1.createMediaSource(uri);
            }
        }
        return null;
    }

    DirectVideoAdPresenter(Context context,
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
    }
}
