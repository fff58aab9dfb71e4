// Stand-in for the chat plugin's working time range (not served by a registry), read from the REST JSON.
package com.dordavel.channel.plugin.android.model.rest;

import java.util.Collection;

public class TimeRange {

    private Collection<DayOfWeekType> dayOfWeeks;
    /** Minutes since local midnight. */
    private int from;
    private int to;

    public Collection<DayOfWeekType> getDayOfWeeks() {
        return dayOfWeeks;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
