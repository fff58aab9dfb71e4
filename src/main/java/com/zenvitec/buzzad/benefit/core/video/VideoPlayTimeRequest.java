package com.zenvitec.buzzad.benefit.core.video;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import f.b.a.k_2;
import f.b.a.m_2;
import f.b.a.p;
import f.b.a.u;
import f.b.a.w.g_2;
import f.b.a.w.l_2;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs params serialized as one JSON object and hands the parsed JSON reply to the listener.
 * Failures carry no detail.
 */
public class VideoPlayTimeRequest extends l_2<JSONObject> {
    public interface VideoPlayTimeRequestListener {
        void onSuccess(JSONObject response);
        void onFailure();
    }

    private final VideoPlayTimeRequestListener listener;

    public VideoPlayTimeRequest(String url, Map<String, String> params, final VideoPlayTimeRequestListener listener) {
        super(1 /* POST */, url, new JSONObject(params).toString(),
                null, new p.a() {
                    @Override
                    public void onErrorResponse(u error) {
                        // Request-level failures reach the listener here. A null listener is
                        // allowed.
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
    protected p<JSONObject> parseNetworkResponse(k_2 response) {
        try {
            String json = new String(response.data, g_2.parseCharset(response.headers));
            return p.success(new JSONObject(json), g_2.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Encoding or JSON failures notify the listener directly here, before the error result
            // is returned.
            if (listener != null) listener.onFailure();
            return p.error(new m_2(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) listener.onSuccess(response);
    }

}
