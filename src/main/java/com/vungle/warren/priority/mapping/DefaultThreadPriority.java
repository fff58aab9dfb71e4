package com.vungle.warren.priority.mapping;

import com.vungle.warren.priority.PriorityJob;

/**
 * Default mapping schema for assigning thread priority.
 */
public class DefaultThreadPriority implements ThreadPriorityMapper {

    /**
     * Priorities of 2 or more give 10. Lower ones add the shortfall, so 0 gives 12 and -20 is
     * capped at 19.
     */
    @Override
    public int makeAndroidThreadPriority(PriorityJob job) {
        int priority = job.getPriority();
        // Job priorities below 2 push the value above 10; the result is capped at 19
        return Math.min(19, Math.abs(Math.min(0, priority - 2)) + 10);
    }
}
