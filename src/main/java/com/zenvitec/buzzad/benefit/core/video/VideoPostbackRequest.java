/*
 * Volley POST request that sends its parameter map as form fields and hands a JSON reply to
 * VideoPostbackRequestListener. Success needs status 200 and a JSON object body. Anything else,
 * network errors included, reaches onFailure with the VolleyError through the error listener set
 * in the constructor.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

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

public class VideoPostbackRequest extends Request<JSONObject> {
    public interface VideoPostbackRequestListener {
        void onSuccess(JSONObject response);
        void onFailure(Exception e);
    }

    private final VideoPostbackRequestListener listener;
    private final Map<String, String> params;

    public VideoPostbackRequest(String url, Map<String, String> params, final VideoPostbackRequestListener listener) {
        super(1 /* POST */, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
        // Kept so that getParams can return it when Volley builds the form-encoded body.
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Map<String, String> getParams() {
        return this.params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Only status 200 counts; any other status Volley passes here, such as 201 or 204,
            // becomes a VolleyError that carries the raw response.
            if (response.statusCode == 200) {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unsupported charset or a non-JSON body becomes a ParseError, which is also
            // delivered to onFailure.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) listener.onSuccess(response);
    }
}
