/*
 * Gson-mapped aggregation settings: an enabled flag, view limits, time windows and filters, each
 * bound to its JSON key by SerializedName.
 */
package com.vungle.warren.stats;

import com.google.gson.annotations.SerializedName;

public class AggregationConfig {

    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("view_limit")
    public ViewLimit viewLimit;
    @SerializedName("aggregation_time_windows")
    public int[] aggregationTimeWindows;
    @SerializedName("aggregation_filters")
    public String[] aggregationFilters;

    /**
     * Nested object read from the view_limit key, with three integer limits.
     */
    public static class ViewLimit {
        @SerializedName("wifi")
        public int wifi;
        @SerializedName("mobile")
        public int mobile;
        @SerializedName("device")
        public int device;
    }
}
