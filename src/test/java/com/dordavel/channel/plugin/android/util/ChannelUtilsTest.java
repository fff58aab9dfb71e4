/*
 * Checks ChannelUtils.isWorking and getMinutesLeftToWork on channels parsed from JSON with Gson.
 * Times are millisecond offsets from a fixed Monday midnight UTC, so a channel at +540 minutes
 * sees that base instant as Monday 09:00 local.
 */
package com.dordavel.channel.plugin.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    // Monday 2024-01-01 00:00 UTC
    private static final long MONDAY_UTC = 1704067200000L;
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void workingHoursFollowTheChannelsTimeRanges() {
        // UTC+9, weekdays 09:00 to 18:00 local time
        Channel weekdays = channel("{'workingType':'custom','utcOffsetMinutes':540,'workingTimeRanges':"
                + "[{'dayOfWeeks':['MON','TUE','WED','THU','FRI'],'from':540,'to':1080}]}");

        assertTrue(ChannelUtils.isWorking(weekdays, MONDAY_UTC + HOUR));            // Mon 10:00
        // One hour before the base is 08:00 local, 60 minutes before the 09:00 opening.
        assertEquals(60, ChannelUtils.getMinutesLeftToWork(weekdays, MONDAY_UTC - HOUR));  // Mon 08:00
        // 19:00 is past the 18:00 close, so the next opening is Tuesday 09:00, 14 hours later.
        assertEquals(14 * 60, ChannelUtils.getMinutesLeftToWork(weekdays, MONDAY_UTC + 10 * HOUR)); // Mon 19:00
        // Friday 19:00 waits for Monday 09:00
        assertEquals(62 * 60, ChannelUtils.getMinutesLeftToWork(weekdays, MONDAY_UTC + (4 * 24 + 10) * HOUR));
        // The same 19:00 instant falls outside working hours.
        assertFalse(ChannelUtils.isWorking(weekdays, MONDAY_UTC + 10 * HOUR));

        // always answers 0 and never answers -1 whatever the time.
        assertEquals(0, ChannelUtils.getMinutesLeftToWork(channel("{'workingType':'always'}"), MONDAY_UTC));
        assertEquals(-1, ChannelUtils.getMinutesLeftToWork(channel("{'workingType':'never'}"), MONDAY_UTC));
        // A null time also gives -1.
        assertEquals(-1, ChannelUtils.getMinutesLeftToWork(weekdays, null));
        // With no dayOfWeeks the range matches no day, and the answer is -1 as for never.
        assertEquals(-1, ChannelUtils.getMinutesLeftToWork(channel("{'workingType':'custom','workingTimeRanges':[{'from':0,'to':60}]}"), MONDAY_UTC));
    }

    private static Channel channel(String json) {
        return new Gson().fromJson(json, Channel.class);
    }
}
