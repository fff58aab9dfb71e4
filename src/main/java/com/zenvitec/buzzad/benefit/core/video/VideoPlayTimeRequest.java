/*
 * Volley POST request that sends a map of parameters as a JSON object body and hands the parsed
 * JSON reply to VideoPlayTimeRequestListener. Any failure, whether from the network or from
 * parsing, reaches the listener's onFailure without detail, through the error listener built in
 * the constructor.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayTimeRequest extends JsonRequest<JSONObject> {
    public interface VideoPlayTimeRequestListener {
        void onSuccess(JSONObject response);
        void onFailure();
    }

    private final VideoPlayTimeRequestListener listener;

    public VideoPlayTimeRequest(String url, Map<String, String> params, final VideoPlayTimeRequestListener listener) {
        // The params map is serialised to a JSON string once, here, so later changes to the map
        // are not sent.
        super(1 /* POST */, url, new JSONObject(params).toString(),
                null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) listener.onFailure();
                    }
                });
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Any HTTP status that Volley treats as success is parsed here; a body that is not a
            // JSON object becomes a ParseError and ends in onFailure.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) listener.onSuccess(response);
    }

}
