package com.dordavel.channel.plugin.android.util;

import android.content.Context;

import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.TimeRange;
import com.annimon.stream.Stream;

import java.util.Calendar;
import java.util.SimpleTimeZone;

public class ChannelUtils {

    private static final int DAY_IN_MINUTES = 60 * 24;
    private static final int WEEK_IN_MINUTES = DAY_IN_MINUTES * 7;
    private static final int WEEK_COUNT = 7;
    private static final long MINUTES_TO_MILLISECONDS = 60 * 1000;

    /**
     * @param channel          : channel to calculate left off
     * @param serverTimeMillis : server time for calculation
     * @return -1(never) or 0(no minutes left, staff working now) or more than 0(left minute to work)
     */

    public static int getMinutesLeftToWork(Channel channel, Long serverTimeMillis) {
        // A missing or zero server time is reported as -1 (never), the same as a closed channel.
        if (channel == null
                || serverTimeMillis == null
                || serverTimeMillis == 0) {
            return -1;
        }
        if ("always".equals(channel.getWorkingType())) {
            return 0;
        } else if ("never".equals(channel.getWorkingType())) {
            return -1;
        } else if (channel.hasValidWorkingTime() == false) {
            // Any other working type without valid working time counts as working now (0).
            return 0;
        }


        //  step 1. change server Time (UTC) to channel local server time
        long serverTimeMillisForChannelOffset = serverTimeMillis
                + channel.getUtcOffsetMinutes() * MINUTES_TO_MILLISECONDS;
        // The offset is already added to the millis, so the calendar must read in UTC; the device
        // zone would shift it a second time.
        Calendar serverTimeForChannelOffset = Calendar.getInstance(new SimpleTimeZone(0, "UTC"));
        serverTimeForChannelOffset.setTimeInMillis(serverTimeMillisForChannelOffset);
        //  SUNDAY is first day, but we want to set Monday as first day of week.
        int serverDayOfWeek = (serverTimeForChannelOffset.get(Calendar.DAY_OF_WEEK) + 5) % WEEK_COUNT;
        // Minutes since local midnight, 0 to 1439. The day index above maps Monday (2) to 0 and
        // Sunday (1) to 6.
        int serverMinutes = serverTimeForChannelOffset.get(Calendar.HOUR_OF_DAY) * 60
                + serverTimeForChannelOffset.get(Calendar.MINUTE);


        // step 2. from workingTimeRanges, get left minutes array to get minimum left to work time
        return Stream.ofNullable(channel.getWorkingTimeRanges())
                .map(timeRange -> {
                    //  step 3. calculate left minutes from one TimeRange object.
                    return getRemainingMinuteForTimeRange(timeRange, serverDayOfWeek, serverMinutes);
                })
                //  step 4. from time range left minutes, get minimum left to work minutes.
                .min(Integer::compareTo).map(value -> {
                    //  Integer.MAX_VALUE means no working day was found, which is reported as -1(never).
                    return value == Integer.MAX_VALUE ? -1 : value;
                })
                .orElse(-1);
    }

    /**
     * Returns the fewest minutes until any day of this range starts, or Integer.MAX_VALUE when it
     * has no days. Example: server on Wednesday (2) at 600, range on Monday (0) from 540: day gap
     * (0-2+7)%7 = 5, result (5*1440 + 540 - 600 + 10080) % 10080 = 7140.
     */
    private static int getRemainingMinuteForTimeRange(TimeRange timeRange, int serverDayOfWeek, int serverMinutes) {
        return Stream.ofNullable(timeRange.getDayOfWeeks())
                .map(dayOfWeekType -> {
                    // days from the server's day of week to the time range's day of week
                    int adjustedTimeRangeDayOfWeek = (dayOfWeekType.getIndex() - serverDayOfWeek + WEEK_COUNT) % WEEK_COUNT;

                    // Both ends are inclusive. On the same day but past the end, from -
                    // serverMinutes is negative and wraps to nearly a full week.
                    if (adjustedTimeRangeDayOfWeek == 0
                            && timeRange.getFrom() <= serverMinutes
                            && serverMinutes <= timeRange.getTo()) {
                        //  working now.
                        return 0;
                    }

                    // minutes until the next start of this time range, wrapped within a week
                    return (adjustedTimeRangeDayOfWeek * DAY_IN_MINUTES + timeRange.getFrom() - serverMinutes + WEEK_IN_MINUTES) % WEEK_IN_MINUTES;
                })
                .min(Integer::compareTo)
                .orElse(Integer.MAX_VALUE);
    }

    /**
     * Checks whether the context is a channel plugin activity.
     */
    public static boolean isChannelPluginActivity(Context context) {
        return context instanceof BaseActivity2;
    }

    public static boolean isWorking(Channel channel, Long serverTimeMillis) {
        // Only exactly 0 means working; -1 and any positive wait both give false.
        return getMinutesLeftToWork(channel, serverTimeMillis) == 0;
    }
}
