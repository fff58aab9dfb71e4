package com.zenvitec.bi.data.filter;

import com.zenvitec.bi.data.model.EventData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Drops the events whose type the server asked not to receive. The server sends that list of
 * types with each answer to a post of events.
 */
public class EventFilter {
    // Replaced as a whole, so a post running on another thread reads either the old or the new set.
    private volatile Set<String> filteringWords = Collections.emptySet();

    /**
     * Returns the events to send, in their order; the given collection is left as it is.
     */
    public Collection<EventData> filterOut(Collection<EventData> events) {
        Set<String> words = filteringWords;
        List<EventData> kept = new ArrayList<>();
        for (EventData event : events) {
            if (!words.contains(event.getType())) {
                kept.add(event);
            }
        }
        return kept;
    }

    /**
     * The new list replaces the old one. A null list, as from an answer without one, means no
     * type is dropped.
     */
    public void updateFilteringWords(JSONArray words) {
        Set<String> set = new HashSet<>();
        if (words != null) {
            for (int i = 0; i < words.length(); i++) {
                set.add(words.optString(i));
            }
        }
        filteringWords = set;
    }
}
