// Stand-in for the Outbrain SDK, which no registry serves: a request for the recommendations of one widget on one page.
package com.outbrain.OBSDK.FetchRecommendations;

public class OBRequest {
    public OBRequest(String url, String widgetId) {
    }
}
