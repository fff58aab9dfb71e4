package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * What an ad shows. The JSON's "type" decides the subclass: VIDEO and VAST are videos, SDK is an
 * ad network's native ad, the others stay plain creatives.
 */
public class Creative {
    public enum Type {
        NATIVE,
        IMAGE,
        VIDEO,
        VAST,
        SDK
    }

    @SerializedName("type")
    private Type type;

    @SerializedName("click_url")
    private String clickUrl;

    @SerializedName("image_url")
    private String imageUrl;

    public Type getType() {
        return type;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Named by the creative fields of Ad and Article through @JsonAdapter.
     */
    public static final class Deserializer implements JsonDeserializer<Creative> {
        @Override
        public Creative deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonElement type = json.getAsJsonObject().get("type");
            String name = type == null || type.isJsonNull() ? "" : type.getAsString();
            Class<? extends Creative> creativeClass;
            switch (name) {
                case "VIDEO":
                    creativeClass = CreativeDirectVideo.class;
                    break;
                case "VAST":
                    creativeClass = CreativeVastVideo.class;
                    break;
                case "SDK":
                    creativeClass = CreativeSdk.class;
                    break;
                default:
                    creativeClass = Creative.class;
            }
            return context.deserialize(json, creativeClass);
        }
    }
}
