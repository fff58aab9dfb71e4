package com.zenvitec.bi.data.model.mapper;

import com.zenvitec.bi.data.model.EventData;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns events into the JSON array of a payload, one object per event in the collection's order.
 */
public class EventDataJsonMapper {

    public JSONArray transform(Collection<EventData> events) throws JSONException {
        JSONArray array = new JSONArray();
        for (EventData event : events) {
            JSONObject json = new JSONObject();
            json.put("type", event.getType());
            json.put("name", event.getName());
            json.put("created_at", event.getCreatedAt());
            // Without attributes the key is left out.
            if (event.getAttributes() != null) {
                json.put("attributes", new JSONObject(event.getAttributes()));
            }
            array.put(json);
        }
        return array;
    }
}
