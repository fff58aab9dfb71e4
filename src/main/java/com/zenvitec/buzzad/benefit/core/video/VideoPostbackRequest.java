package com.zenvitec.buzzad.benefit.core.video;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import f.b.a.k_2;
import f.b.a.m_2;
import f.b.a.n_2;
import f.b.a.p;
import f.b.a.u;
import f.b.a.w.g_2;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends params through getParams rather than as a JSON body, and accepts only status 200 as
 * success.
 */
public class VideoPostbackRequest extends n_2<JSONObject> {
    public interface VideoPostbackRequestListener {
        void onSuccess(JSONObject response);
        void onFailure(Exception e);
    }

    private final VideoPostbackRequestListener listener;
    private final Map<String, String> params;

    public VideoPostbackRequest(String url, Map<String, String> params, final VideoPostbackRequestListener listener) {
        super(1 /* POST */, url, new p.a() {
            @Override
            public void onErrorResponse(u error) {
                if (listener != null) {
                    // The error object itself is passed as the Exception, so callers see its full
                    // type.
                    listener.onFailure(error);
                }
            }
        });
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
    protected p<JSONObject> parseNetworkResponse(k_2 response) {
        try {
            // Any status other than 200 becomes an error built from the raw response, even when
            // the body holds valid JSON.
            if (response.statusCode == 200) {
                String json = new String(response.data, g_2.parseCharset(response.headers));
                return p.success(new JSONObject(json), g_2.parseCacheHeaders(response));
            } else {
                return p.error(new u(response));
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            // Encoding or JSON failures reach the listener here with the original exception.
            if (listener != null) listener.onFailure(e);
            return p.error(new m_2(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) listener.onSuccess(response);
    }
}
