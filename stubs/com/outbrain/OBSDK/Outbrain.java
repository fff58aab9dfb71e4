// Stand-in for the Outbrain SDK, which no registry serves. It has no recommendation server: every fetch fails.
package com.outbrain.OBSDK;

import android.content.Context;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

public final class Outbrain {
    private Outbrain() {
    }

    public static void register(Context context, String partnerKey) {
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        listener.onOutbrainRecommendationsFailure(new Exception("the Outbrain stand-in has no recommendations"));
    }

    /** The click URL of a recommendation; this stand-in never gives out one. */
    public static String getUrl(OBRecommendation recommendation) {
        throw new UnsupportedOperationException("the Outbrain stand-in has no recommendations");
    }
}
