/*
 * Sends analytics events to a remote endpoint as one JSON POST through a Volley queue. saveEvents
 * runs the events through the shared EventFilter. buildPayload then wraps the events with a
 * version, a timestamp, the app identity and custom parameters, and sendRequest posts the payload
 * with headers built from the current app info. A successful response passes the server's
 * event_type_filter array back into the same EventFilter, so what later saves filter out depends
 * on earlier responses. The listener is told onFailure when the payload cannot be built or the
 * request fails, and onEventsSaved when the server answers successfully.
 */
package com.zenvitec.bi.data.repository.event.remote;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitec.bi.data.filter.EventFilter;
import com.zenvitec.bi.data.model.EventData;
import com.zenvitec.bi.data.model.mapper.EventDataJsonMapper;
import com.zenvitec.bi.data.repository.app.AppInfoHolder;
import com.zenvitec.bi.data.repository.event.EventsDataSource;
import com.zenvitec.bi.entity.AppInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsRemoteDataSource implements EventsDataSource {

    private final RequestQueue requestQueue;
    private final UrlBuilder urlBuilder;
    private final HeadersBuilder headersBuilder;
    private final ParamsBuilder paramsBuilder;
    private final AppInfoHolder appInfoHolder;
    private final EventDataJsonMapper eventDataJsonMapper;
    private final EventFilter eventFilter;

    public EventsRemoteDataSource(RequestQueue requestQueue,
                                  UrlBuilder urlBuilder,
                                  HeadersBuilder headersBuilder,
                                  ParamsBuilder paramsBuilder,
                                  AppInfoHolder appInfoHolder,
                                  EventFilter eventFilter) {

        this(requestQueue, urlBuilder, headersBuilder, paramsBuilder, appInfoHolder, new EventDataJsonMapper(), eventFilter);
    }

    /**
     * Package-private constructor that takes the JSON mapper as an argument. The public
     * constructor calls it with a new EventDataJsonMapper.
     */
    EventsRemoteDataSource(RequestQueue requestQueue,
                           UrlBuilder urlBuilder,
                           HeadersBuilder headersBuilder,
                           ParamsBuilder paramsBuilder,
                           AppInfoHolder appInfoHolder,
                           EventDataJsonMapper eventDataJsonMapper,
                           EventFilter eventFilter) {
        this.requestQueue = requestQueue;
        this.urlBuilder = urlBuilder;
        this.headersBuilder = headersBuilder;
        this.paramsBuilder = paramsBuilder;
        this.appInfoHolder = appInfoHolder;
        this.eventDataJsonMapper = eventDataJsonMapper;
        this.eventFilter = eventFilter;

    }

    @Override
    public void saveEvents(Collection<EventData> events, OnEventsSavedListener listener) {

        // Only the collection returned by the filter goes into the payload.
        Collection<EventData> filteredEvents = eventFilter.filterOut(events);

        JSONObject payload = buildPayload(filteredEvents);
        // A null payload means a JSONException came up while building it. In that case no request
        // is queued and the listener fails at once.
        if (payload != null) {
            sendRequest(events, payload, listener);
        } else {
            listener.onFailure();
        }
    }

    private JSONObject buildPayload(Collection<EventData> events) {

        // App info is read once here. If it is absent, the payload just leaves out app_id and guid
        // and is still sent.
        AppInfo app = appInfoHolder.getAppInfo();

        JSONObject payloadObject = new JSONObject();
        try {
            // Add Events
            payloadObject.put("events", eventDataJsonMapper.transform(events));
            // Add default parameters
            payloadObject.put("version", paramsBuilder.getVersion());
            payloadObject.put("timestamp", currentTimestamp());
            if (app != null) {
                payloadObject.put("app_id", app.getAppId());
                payloadObject.put("guid", app.getGuid());
            }
            // Add custom parameters
            Map<String, Object> params = paramsBuilder.build();
            // Custom parameters are written after the default fields. A key such as "version" or
            // "timestamp" returned by build() therefore overwrites the default value.
            for (String key : params.keySet()) {
                payloadObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            // Any JSONException throws away the whole payload rather than sending a partial one.
            return null;
        }
        return payloadObject;
    }

    private String currentTimestamp() {
        // Formats the current instant in UTC with a literal trailing 'Z', so the string is an
        // ISO-8601 UTC time. Locale.ENGLISH keeps the digits ASCII whatever the device locale. A
        // new formatter is made on each call because SimpleDateFormat is not thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        return df.format(now);
    }

    private void sendRequest(Collection<EventData> events,
                             JSONObject payload,
                             OnEventsSavedListener listener) {

        // The URL and headers are read when the request is built. Headers are produced from the
        // app info as it is at that moment, which may differ from the app info used in the
        // payload.
        EventsPostRequest eventsPostRequest = new EventsPostRequest(
                urlBuilder.getUrl(),
                headersBuilder.getHeaders(appInfoHolder.getAppInfo()),
                payload,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optJSONArray returns null when the key is missing or is not an array, so
                        // the filter may receive null here. The filter update runs before the
                        // listener hears of the success.
                        eventFilter.updateFilteringWords(response.optJSONArray("event_type_filter"));
                        listener.onEventsSaved(events);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onFailure();
                    }
                }
        );
        // Nothing is sent until the queue runs the request. Both callbacks arrive later through
        // Volley's response delivery.
        requestQueue.add(eventsPostRequest);
    }

    @Override
    public void getEvents(OnEventsLoadedListener listener) {
        throw new RuntimeException("Fetching events is not implemented.");
    }

    @Override
    public void getEventsCount(OnEventsCountLoadedListener listener) {
        throw new RuntimeException("Fetching events count is not implemented.");
    }

    @Override
    public void deleteEvents(Collection<EventData> events, OnEventsDeletedListener listener) {
        throw new RuntimeException("Deleting events is not implemented.");
    }

    @Override
    public void deleteStaleEvents(OnEventsDeletedListener listener) {
        throw new RuntimeException("Deleting events is not implemented.");
    }
}
