package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A video streamed from its own URL.
 */
public class CreativeDirectVideo extends CreativeVideo {
    @SerializedName("streaming_video_url")
    private String streamingVideoUrl;

    public String getStreamingVideoUrl() {
        return streamingVideoUrl;
    }
}
