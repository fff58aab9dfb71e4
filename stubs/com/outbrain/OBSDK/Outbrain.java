// Stand-in for the Outbrain SDK, which no registry serves. It has no recommendation server: each
// fetch answers with one plain recommendation of the requested page, with no picture.
package com.outbrain.OBSDK;

import android.content.Context;
import android.net.Uri;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.Entities.OBThumbnail;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

import java.util.ArrayList;

public final class Outbrain {
    private Outbrain() {
    }

    public static void register(Context context, String partnerKey) {
    }

    public static void fetchRecommendations(final OBRequest request, RecommendationsListener listener) {
        final OBRecommendation recommendation = new Recommendation(request);
        listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse() {
            @Override
            public ArrayList<OBRecommendation> getAll() {
                ArrayList<OBRecommendation> all = new ArrayList<>();
                all.add(recommendation);
                return all;
            }
        });
    }

    /** The page a recommendation leads to: here, the page it was requested for. */
    public static String getUrl(OBRecommendation recommendation) {
        return ((Recommendation) recommendation).request.getUrl();
    }

    private static final class Recommendation implements OBRecommendation {
        final OBRequest request;

        Recommendation(OBRequest request) {
            this.request = request;
        }

        @Override
        public String getContent() {
            return "Recommended by " + request.getWidgetId();
        }

        @Override
        public String getSourceName() {
            return Uri.parse(request.getUrl()).getHost();
        }

        @Override
        public OBThumbnail getThumbnail() {
            return new OBThumbnail() {
                @Override
                public String getUrl() {
                    return null;
                }
            };
        }
    }
}
