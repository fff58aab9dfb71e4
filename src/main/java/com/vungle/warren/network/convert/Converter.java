package com.vungle.warren.network.convert;

import java.io.IOException;

/**
 * Turns a value of type In into Out. Reading may fail with IOException.
 */
public interface Converter<In, Out> {

    /**
     * Convert the in parameter to the out parameter.
     * @param value value to convert
     * @return converted value
     * @throws IOException if reading the value fails
     */
    Out convert(In value) throws IOException;

}
