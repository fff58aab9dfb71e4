// Stand-in for the chat plugin's channel model (not served by a registry): its working hours, read from the REST JSON.
package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

public class Channel {

    /** "always", "never", or any other value for the hours in workingTimeRanges. */
    private String workingType;
    private int utcOffsetMinutes;
    private List<TimeRange> workingTimeRanges;

    public String getWorkingType() {
        return workingType;
    }

    public boolean hasValidWorkingTime() {
        return workingTimeRanges != null && !workingTimeRanges.isEmpty();
    }

    public int getUtcOffsetMinutes() {
        return utcOffsetMinutes;
    }

    public List<TimeRange> getWorkingTimeRanges() {
        return workingTimeRanges;
    }
}
