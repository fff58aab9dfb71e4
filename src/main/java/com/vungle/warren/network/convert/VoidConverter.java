/*
 * Closes a response body unread and returns null, for calls whose content is unused.
 */
package com.vungle.warren.network.convert;

import okhttp3.ResponseBody;

public class VoidConverter implements Converter<ResponseBody, Void> {
    @Override
    public Void convert(ResponseBody value) {
        value.close();
        return null;
    }
}
