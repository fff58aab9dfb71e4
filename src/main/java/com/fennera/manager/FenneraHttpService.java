/*
 * Builds okhttp GET calls: a URL under the home domain is redirected to the fennera.server
 * property when that is set, then each param is appended as an encoded query parameter. Calls come
 * back unstarted for the caller to enqueue.
 */
package com.fennera.manager;

import android.content.Context;

import com.fennera.sdk.Url;

import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GET requests to the ad server. The system property "fennera.server" (for example
 * http://127.0.0.1:8080) names the server that answers for http://www.adserver.example.
 */
public class FenneraHttpService {
    /**
     * One client is shared by every call.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static Call get(Context context, String url, Map<String, String> params) {
        String home = Url.DOMAIN_PROTOCOL + Url.DOMAIN;
        String server = System.getProperty("fennera.server");
        if (server != null && url.startsWith(home)) {
            url = server + url.substring(home.length());
        }
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return client.newCall(new Request.Builder().url(builder.build()).build());
    }
}
