/*
 * Reads an OkHttp response body as text and parses it with Gson into a JsonObject.
 */
package com.vungle.warren.network.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

public class JsonConverter implements Converter<ResponseBody, JsonObject> {
    private static final Gson gson = new GsonBuilder().create();

    @Override
    public JsonObject convert(ResponseBody response) throws IOException {
        String jsonString = null;
        try {
            jsonString = response.string();
            return gson.fromJson(jsonString, JsonObject.class);
        } finally {
            // Runs on both success and failure, so the body is closed even if reading or parsing
            // throws.
            response.close();
        }
    }
}
