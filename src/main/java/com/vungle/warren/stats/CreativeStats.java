/*
 * Mutable holder pairing a total count with the last creative string, set at construction.
 */
package com.vungle.warren.stats;

public class CreativeStats {
    public int totalCount;
    public String lastCreative;

    public CreativeStats(int totalCount, String lastCreative) {
        this.totalCount = totalCount;
        this.lastCreative = lastCreative;
    }
}
