/*
 * Sends a video ad's network reports through the Volley request queue. A postback is sent one at a
 * time, and its outcome goes to the caller's listener. Play-time tracking is sent only for direct
 * videos, and its outcome is only logged. Both build their requests from URLs and parameters held
 * by the VideoAd given at construction.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.core.video.VideoPlayTimeRequest;
import com.zenvitec.buzzad.benefit.core.video.VideoPostbackRequest;
import com.zenvitec.lib.BuzzLog;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;

import java.util.Map;

import org.json.JSONObject;

public class VideoAdTracker {
    private static final String TAG = VideoAdTracker.class.getName();

    private final VideoAd videoAd;
    private final RequestQueue requestQueue;
    /**
     * Guards requestPostback so only one postback is in flight at a time; it is cleared in both
     * response callbacks.
     */
    private boolean requesting = false;

    public VideoAdTracker(RequestQueue requestQueue, VideoAd videoAd) {
        this.requestQueue = requestQueue;
        this.videoAd = videoAd;
    }

    public interface PostbackResponseListener {
        void onSuccess();
        void onFailure(Exception exception);
    }

    public void requestPostback(final PostbackResponseListener listener) {
        // A call made while a postback is pending is dropped without invoking its listener.
        if (requesting) {
            return;
        }
        requesting = true;
        VideoPostbackRequest videoPostbackRequest = new VideoPostbackRequest(videoAd.getPostbackUrl(), videoAd.getPostbackParams(),
                new VideoPostbackRequest.VideoPostbackRequestListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        BuzzLog.d(TAG, "requestPostback onSuccess : " + response.toString());
                        requesting = false;
                        // Only a JSON status of exactly "ok" counts as success. A missing status
                        // reads as an empty string, so it and any other value are reported as a
                        // ParseError.
                        if (response.optString("status").equals("ok")) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(new ParseError());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        BuzzLog.e(TAG, "requestPostback onFailure");
                        requesting = false;
                        listener.onFailure(e);
                    }
                }
        );

        requestQueue.add(videoPostbackRequest);
    }

    /**
     * For direct source video.
     */
    public void trackPlayTime(long playTimeInSecond) {
        // Any VideoAd other than DirectVideoAd is ignored, and no request is sent.
        if (!(videoAd instanceof DirectVideoAd)) {
            return;
        }
        final DirectVideoAd directVideoAd = (DirectVideoAd)videoAd;
        Map<String, String> params = directVideoAd.getPlayTimeParams();
        // The play time is added as a decimal string under "time" alongside the ad's own play-time
        // parameters; for example, 15 seconds becomes time=15.
        params.put("time", String.valueOf(playTimeInSecond));
        VideoPlayTimeRequest videoPlayTimeRequest = new VideoPlayTimeRequest(directVideoAd.getPlayTimeTrackingUrl(), params,
                new VideoPlayTimeRequest.VideoPlayTimeRequestListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        BuzzLog.d(TAG, "trackPlayTime onSuccess : " + response.toString());
                    }

                    @Override
                    public void onFailure() {
                        BuzzLog.e(TAG, "trackPlayTime onFailure");
                    }
                }
        );

        requestQueue.add(videoPlayTimeRequest);
    }
}
