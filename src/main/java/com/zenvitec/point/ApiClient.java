package com.zenvitec.point;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP client of the point API: requests go to the base path with the default headers, and the
 * JSON answers are read with Gson.
 */
public class ApiClient {
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Map<String, String> defaultHeaders = new LinkedHashMap<>();
    private String basePath = "";

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /**
     * The header goes out with every later request; a second value for the same name replaces
     * the first.
     */
    public ApiClient addDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
        return this;
    }

    /**
     * Blocks until the answer is read. A status outside 2xx throws IOException with the status
     * and the body's text.
     */
    public <T> T get(String path, Class<T> type) throws IOException {
        Request.Builder request = new Request.Builder().url(basePath + path);
        for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        try (Response response = httpClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + ": " + response.body().string());
            }
            return gson.fromJson(response.body().charStream(), type);
        }
    }
}
