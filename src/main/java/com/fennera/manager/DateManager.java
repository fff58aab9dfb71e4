/*
 * Formats the current date in the device's time zone, using US locale digits.
 */
package com.fennera.manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateManager {
    /**
     * Today as yyyyMMdd.
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
