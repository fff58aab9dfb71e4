package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.VolleyError;

/**
 * A video click answer whose code is not 200, with the server's code and message.
 */
public class VideoClickRequestError extends VolleyError {
    private final int code;

    public VideoClickRequestError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
