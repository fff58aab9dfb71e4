/*
 * Collects MockConfig entries, each pairing a status code and URL with a JSON body; callers chain
 * add calls, with objects serialized through one shared Gson, then call build.
 */
package com.zenvitec.lib.mock;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class MockConfigsBuilder {
    private final Gson gson;
    private final List<MockConfig> configs;

    public MockConfigsBuilder() {
        super();

        gson = new Gson();
        configs = new ArrayList();
    }

    /**
     * Returns the live list rather than a snapshot, so adds made after build still show up in it.
     */
    public final List<MockConfig> build() {
        return configs;
    }

    public final MockConfigsBuilder add(int code, String url, Object response) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(response, "response");

        // Gson serializes the response object, and the String overload then stores that text
        // unchanged.
        String json = gson.toJson(response);
        Intrinsics.checkExpressionValueIsNotNull(json, "gson.toJson(response)");
        return add(code, url, json);
    }

    public final MockConfigsBuilder add(int code, String url, String jsonResponse) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(jsonResponse, "jsonResponse");

        configs.add(new MockConfig(code, url, jsonResponse));
        return this;
    }
}
