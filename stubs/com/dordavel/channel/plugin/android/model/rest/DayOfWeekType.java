// Stand-in for the chat plugin's day-of-week type (not served by a registry): days of a TimeRange, Monday first.
package com.dordavel.channel.plugin.android.model.rest;

public enum DayOfWeekType {
    MON, TUE, WED, THU, FRI, SAT, SUN;

    /** Monday is 0, Sunday is 6. */
    public int getIndex() {
        return ordinal();
    }
}
