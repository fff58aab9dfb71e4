package com.vungle.warren.network.convert;

import k.e0;

public class VoidConverter implements Converter<e0, Void> {
    @Override
    public Void convert(e0 value) {
        // The body is closed without being read, and the result is always null.
        value.close();
        return null;
    }
}
