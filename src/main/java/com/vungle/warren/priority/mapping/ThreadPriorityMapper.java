package com.vungle.warren.priority.mapping;

import com.vungle.warren.priority.PriorityJob;

/**
 * Used to map job priorities to Android thread priorities.
 */

public interface ThreadPriorityMapper {
    /**
     * Creates a value based off jobs' priority that can be used as an Android thread priority.
     *
     * @param job with priority value
     * @return android thread priority
     */
    int makeAndroidThreadPriority(PriorityJob job);
}
