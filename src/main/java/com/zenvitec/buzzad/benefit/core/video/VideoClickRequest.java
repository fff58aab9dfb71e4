/*
 * Volley GET request that fetches a video ad for a clicked creative and reports the outcome
 * through VideoClickRequestListener. parseNetworkResponse runs first. When the JSON code is 200 it
 * turns the body into a VAST or direct video ad; otherwise it builds a VideoClickRequestError that
 * carries the server code and message. Volley then calls deliverResponse or deliverError, which
 * forward to the listener if one was given. Headers come from the SDK core each time the request
 * is sent.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.google.gson.Gson;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClickRequest extends Request<VideoAd> {

    public interface VideoClickRequestListener {
        void onSuccess(VideoAd videoAd);

        void onFailure(int code, String message);
    }

    public interface ErrorCode{
        /**
         * Code reported when a failure carries no server code, such as a network or parse error.
         */
        int DEFAULT = -1;
        int ALREADY_PARTICIPATED = 9020;
    }

    private final VideoClickRequestListener listener;

    private final Creative creative;

    public VideoClickRequest(String url, Creative creative, final VideoClickRequestListener listener) {
        // Passes a null error listener because the overridden deliverError reports failures
        // itself.
        super(0 /* GET */, url, null);
        this.creative = creative;
        this.listener = listener;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            if (error instanceof VideoClickRequestError) {
                listener.onFailure(((VideoClickRequestError) error).getCode(), error.getMessage());
            } else {
                listener.onFailure(-1, error.getMessage());
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Response<VideoAd> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 when the code key is absent, so such a body takes the error branch.
            int code = jsonObject.optInt("code");
            if (code == 200) {
                VideoAd creative;
                // The creative's type, not the body, picks the model class: VAST decodes as
                // VastVideoAd and every other type as DirectVideoAd.
                switch (this.creative.getType()) {
                    case VAST:
                        creative = gson.fromJson(json, VastVideoAd.class);
                        break;
                    default:
                        creative = gson.fromJson(json, DirectVideoAd.class);
                        break;
                }
                return Response.success(creative, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                String message = jsonObject.optString("msg");
                return Response.error(new VideoClickRequestError(code, message));

            }
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset or malformed JSON becomes a ParseError, which deliverError
            // reports with code -1.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(VideoAd response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

}
