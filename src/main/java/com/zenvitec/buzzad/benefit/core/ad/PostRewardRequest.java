/*
 * Posts a reward claim for an impression as form parameters to a rewards endpoint derived from the
 * SDK server URL. The parameters are built once, in the constructor, with a timestamp slot, so a
 * request keeps the slot from when it was created. Only an HTTP 200 body is parsed into a
 * PostRewardResponse. Every other outcome reaches the listener's onFailure through the static
 * error listener.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.lib.BuzzLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

public class PostRewardRequest extends Request<PostRewardResponse> {

    private final Map<String, String> params;

    /**
     * Not final, because deliverResponse clears it after the first success.
     */
    private PostRewardRequestListener listener;

    public PostRewardRequest(String appId,
                             String unitId,
                             String clickUrl,
                             String deviceToken,
                             Integer deviceId,
                             Integer reward,
                             Integer baseReward,
                             PostRewardRequestListener listener) {
        // Every "/v3" in the server URL becomes "/rewards". For example, a URL ending "/api/v3" is
        // posted to "/api/rewards". The error listener comes from a static method because the
        // super() argument cannot use the instance that is still being built.
        super(Method.POST, BuzzAdBenefitCore.getServerUrl().replace("/v3", "/rewards"), PostRewardRequest.createErrorListener(listener));
        this.listener = listener;
        // The reward type is always "imp", and a null baseReward is sent as 0. reward is unboxed
        // into an int parameter, so it must not be null.
        params = PostRewardRequest.buildParams(appId, unitId, clickUrl, deviceToken, deviceId,
                "imp", reward, baseReward == null ? 0 : baseReward);
    }

    private static Map<String, String> buildParams(String appId,
                                                   String unitId,
                                                   String clickUrl,
                                                   String deviceToken,
                                                   Integer deviceId,
                                                   String rewardType,
                                                   int reward,
                                                   int baseReward) {
        PostRewardParamBuilder paramBuilder = new PostRewardParamBuilder();
        // Current time in whole seconds since the epoch, as an int.
        int tic = (int) (System.currentTimeMillis() / 1000);
        // Rounds down to the start of the current hour. For example, tic 7300 gives 7300 % 3600 =
        // 100, so slot = 7200. Requests built within the same clock hour share one slot.
        int slot = tic - tic % 3600;
        return paramBuilder.add(PostRewardParamBuilder.Key.AppId, appId)
                .add(PostRewardParamBuilder.Key.UnitId, unitId)
                .add(PostRewardParamBuilder.Key.RewardType, rewardType)
                .add(PostRewardParamBuilder.Key.Reward, String.valueOf(reward))
                .add(PostRewardParamBuilder.Key.BaseReward, String.valueOf(baseReward))
                .add(PostRewardParamBuilder.Key.UnitDeviceToken, deviceToken)
                .add(PostRewardParamBuilder.Key.ClientUnitDeviceToken, deviceToken)
                .add(PostRewardParamBuilder.Key.DeviceId, String.valueOf(deviceId))
                .add(PostRewardParamBuilder.Key.Slot, String.valueOf(slot))
                .clickUrl(clickUrl)
                .compact()
                .build();
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the form body of the POST.
        return params;
    }

    @Override
    protected Response<PostRewardResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Only 200 is parsed as success. Any other status is returned as an error, which the
            // error listener reports.
            if (networkResponse.statusCode == HttpURLConnection.HTTP_OK) {
                String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                return Response.success(new Gson().fromJson(jsonString, PostRewardResponse.class),
                        HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                return Response.error(new VolleyError(networkResponse));
            }

        } catch (UnsupportedEncodingException e) {
            // Only a charset the platform does not support ends up here.
            return Response.error(new ParseError(networkResponse));
        }
    }

    @Override
    protected void deliverResponse(PostRewardResponse response) {
        if (this.listener != null) {
            this.listener.onSuccess(response);
            // Clearing the listener means a success is delivered at most once. The error listener
            // keeps its own captured copy, so a later error could still reach it.
            this.listener = null;
        }
    }

    private static Response.ErrorListener createErrorListener(PostRewardRequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BuzzLog.e("PostRewardRequest", error);
                if (listener != null) {
                    // The VolleyError is wrapped in a Response so the failure callback gets the
                    // same type as a parsed result.
                    listener.onFailure(Response.error(error));
                }
            }
        };
    }

    public interface PostRewardRequestListener {
        void onSuccess(PostRewardResponse response);

        void onFailure(Response<PostRewardResponse> result);
    }
}
