/*
 * Supplies Outbrain objects from AdnAdLoadData: a renderer obtained from OutbrainAdLoader and a
 * recommendations request. The factories call these methods through the stateless singleton
 * INSTANCE.
 */
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.outbrain.OutbrainAdLoader;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Outbrain;

import io.reactivex.Single;

public final class OutbrainRendererModule {
    public static final String OUTBRAIN = "OUTBRAIN";

    public static final OutbrainRendererModule INSTANCE = new OutbrainRendererModule();

    private OutbrainRendererModule() {
    }

    public final Single<SdkRenderer> providesOutbrainRenderer(OutbrainAdLoader outbrainAdLoader) {
        return outbrainAdLoader.createRenderer();
    }

    public final OBRequest providesOutbrainRequest(Context context, AdnAdLoadData adnAdLoadData) {
        // Registers with the publisher id before building the request, and does so again on every
        // call. The request pairs the referral URL with the placement id.
        Outbrain.register(context, adnAdLoadData.getPublisherId());
        return new OBRequest(adnAdLoadData.getReferralUrl(), adnAdLoadData.getPlacementId());
    }
}
