package com.zenvitec.bi.data.model;

import java.util.Map;

/**
 * One tracked event: its type, its name, the attributes that go with it, and when it happened
 * (milliseconds since the epoch).
 */
public class EventData {
    private final String type;
    private final String name;
    private final Map<String, Object> attributes;
    private final long createdAt;

    public EventData(String type, String name, Map<String, Object> attributes, long createdAt) {
        this.type = type;
        this.name = name;
        this.attributes = attributes;
        this.createdAt = createdAt;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
