package com.vungle.warren.network.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.l_2;

import java.io.IOException;

import k.e0;

public class JsonConverter implements Converter<e0, l_2> {
    /**
     * One shared Gson with default settings serves every conversion.
     */
    private static final Gson gson = new GsonBuilder().create();

    @Override
    public l_2 convert(e0 response) throws IOException {
        String jsonString = null;
        try {
            jsonString = response.string();
            return gson.fromJson(jsonString, l_2.class);
        } finally {
            // Closes the body even when reading or parsing throws.
            response.close();
        }
    }
}
