package com.zenvitec.bi.data.repository.event;

import com.zenvitec.bi.data.model.EventData;

import java.util.Collection;

/**
 * A store of events. Each operation answers through its listener.
 */
public interface EventsDataSource {

    void saveEvents(Collection<EventData> events, OnEventsSavedListener listener);

    void getEvents(OnEventsLoadedListener listener);

    void getEventsCount(OnEventsCountLoadedListener listener);

    void deleteEvents(Collection<EventData> events, OnEventsDeletedListener listener);

    void deleteStaleEvents(OnEventsDeletedListener listener);

    interface OnEventsSavedListener {
        void onEventsSaved(Collection<EventData> events);

        void onFailure();
    }

    // The only data source in the tree, the remote one, supports saving alone, so nothing calls
    // the listeners below yet and they declare no members.
    interface OnEventsLoadedListener {
    }

    interface OnEventsCountLoadedListener {
    }

    interface OnEventsDeletedListener {
    }
}
