/*
 * Sends an impression GET request whose result is used only for logging. A successful body is
 * parsed into an ImpressionResponse and then dropped, while failures are logged.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.lib.BuzzLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ImpressionRequest extends Request<ImpressionResponse> {

    public ImpressionRequest(String url) {
        // Only an error listener is passed to Volley. A failure is written to the log and nothing
        // else is notified.
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BuzzLog.e("ImpressionRequest", "Failed to request impression", error);
            }
        });
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Response<ImpressionResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header. Volley's parser falls
            // back to its default charset when the header has none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The parsed object goes with cache entries taken from the response headers, so Volley
            // may cache it.
            return Response.success(new Gson().fromJson(json, ImpressionResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ImpressionResponse response) {
        // do nothing
    }
}
