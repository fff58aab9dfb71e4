/*
 * Holds an ad creative that is rendered through a network SDK, with fields filled by Gson from the
 * JSON keys shown. loadSdkAd maps the network name to an AdnNetwork constant, builds load data
 * with placement, referrer, publisher id and the shared image loader, and lets SdkRendererFactory
 * return a Single renderer.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.SdkRendererFactory;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.lib.BuzzLog;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class CreativeSdk extends Creative{
    private static final String TAG = "CreativeSdk";

    @SerializedName("network")
    private String network;

    @SerializedName("placement_id")
    private String placementId;

    @SerializedName("referrer_url")
    private String referrerUrl;

    @SerializedName("publisher_id")
    private String publisherId;

    @SerializedName("bg_url")
    private String bgUrl;

    /**
     * Enum valueOf needs an exact, case-sensitive constant name; an unknown name throws
     * IllegalArgumentException and null throws NullPointerException, both caught in loadSdkAd.
     */
    private AdnAdLoadData.AdnNetwork getAdnNetwork() {
        return AdnAdLoadData.AdnNetwork.valueOf(network);
    }

    private void failLoad(SingleEmitter<SdkRenderer> e) throws Exception {
        e.onError(new IllegalStateException("Unsupported SDK type " + network + " requested to load."));
    }

    public String getNetwork() {
        return network;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Single<SdkRenderer> loadSdkAd(Context context) {
        SdkRendererFactory factory = new SdkRendererFactory();
        try {
            return factory.create(
                    context,
                    new AdnAdLoadData.Builder(getAdnNetwork(), placementId)
                            .setReferralUrl(referrerUrl)
                            .setPublisherId(publisherId)
                            .setImageLoader(BuzzImageLoader.getInstance().getImageLoader())
                            .build()
            );
        } catch (Exception e) {

            BuzzLog.w(TAG, "Unsupported SDK type " + network + " requested to load.");
            // A failure while building becomes a Single that errors on subscription, so callers
            // see it through the Rx error path instead of a thrown exception.
            return Single.create(this::failLoad);
        }
    }
}
