/*
 * Builds a Volley JSON POST request that sends extra caller-supplied headers along with the
 * defaults from JsonObjectRequest.
 */
package com.zenvitec.bi.data.repository.event.remote;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventsPostRequest extends JsonObjectRequest {

    private final Map<String, String> headers;

    public EventsPostRequest(String url, Map<String, String> headers, JSONObject payload, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, payload, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copies the default headers so the merge does not change the parent's map. Because putAll
        // runs last, a caller header with the same name replaces the default one.
        Map<String, String> allHeaders = new HashMap<>(super.getHeaders());
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        return allHeaders;
    }
}
