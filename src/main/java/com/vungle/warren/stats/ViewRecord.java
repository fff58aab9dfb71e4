/*
 * Mutable record of an id, its view count and a last timestamp, all set by the constructor.
 */
package com.vungle.warren.stats;

public class ViewRecord {
    public String id;
    public int viewCount;
    public long lastTimeStamp;

    public ViewRecord(String id, int viewCount, long lastTimeStamp) {
        this.id = id;
        this.viewCount = viewCount;
        this.lastTimeStamp = lastTimeStamp;
    }
}
