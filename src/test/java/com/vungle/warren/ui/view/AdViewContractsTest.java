/*
 * Checks how the default mapper turns a job's priority into an Android thread priority, using
 * lambda jobs that report only a fixed priority.
 */
package com.vungle.warren.ui.view;

import static org.junit.Assert.assertEquals;

import com.vungle.warren.priority.PriorityJob;
import com.vungle.warren.priority.mapping.DefaultThreadPriority;
import com.vungle.warren.priority.mapping.ThreadPriorityMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewContractsTest {

    @Test
    public void threadPriorityFollowsJobPriority() {
        ThreadPriorityMapper mapper = new DefaultThreadPriority();
        // Priorities 5 and 2 both map to 10, 0 maps to 12 and -20 to 19, so a lower job value
        // gives a higher (less favoured) thread value; only these four points are pinned.
        assertEquals(10, mapper.makeAndroidThreadPriority(job(5)));
        assertEquals(10, mapper.makeAndroidThreadPriority(job(2)));
        assertEquals(12, mapper.makeAndroidThreadPriority(job(0)));
        assertEquals(19, mapper.makeAndroidThreadPriority(job(-20)));
    }

    private static PriorityJob job(int priority) {
        // The lambda compiles as a PriorityJob, so the interface has one abstract method, and here
        // it returns the given priority.
        return () -> priority;
    }
}
