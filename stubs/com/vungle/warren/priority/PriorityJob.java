// Stand-in for the video-ad SDK's prioritised job (not served by a registry): the priority that ThreadPriorityMapper reads.
package com.vungle.warren.priority;

/**
 * A job that carries a priority; higher values run sooner.
 */
public interface PriorityJob {
    int getPriority();
}
