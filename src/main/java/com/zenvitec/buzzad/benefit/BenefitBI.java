/*
 * BuzzAdBenefit.init calls init here, which stores a remote events data source built on the core's
 * request queue, the server URL and the core's request headers. trackEvent turns each call into
 * one EventData carrying the attributes, the unit id and the current time, and hands it to that
 * source. The volatile field lets a call on any thread see the source once init has stored it.
 */
package com.zenvitec.buzzad.benefit;

import com.zenvitec.bi.data.filter.EventFilter;
import com.zenvitec.bi.data.model.EventData;
import com.zenvitec.bi.data.repository.event.EventsDataSource;
import com.zenvitec.bi.data.repository.event.remote.EventsRemoteDataSource;
import com.zenvitec.bi.data.repository.event.remote.ParamsBuilder;
import com.zenvitec.bi.entity.AppInfo;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.lib.BuzzLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the SDK's usage events to the ad server's "/events", one post per event, through the BI
 * library. Events tracked before BuzzAdBenefit.init are dropped.
 */
public final class BenefitBI {
    /**
     * The payload version that the params builder reports for every post.
     */
    private static final int PAYLOAD_VERSION = 1;
    /**
     * init writes this field, and trackEvent may read it from any thread. It stays null until init
     * runs.
     */
    private static volatile EventsDataSource eventsDataSource;

    private BenefitBI() {
    }

    static void init(final BuzzAdBenefitCore core, final AppInfo appInfo) {
        // The URL lambda calls getServerUrl each time it is asked, not once at init. The headers
        // lambda ignores the app info it is given and always returns the core's request header.
        eventsDataSource = new EventsRemoteDataSource(core.getRequestQueue(),
                () -> BuzzAdBenefitCore.getServerUrl() + "/events",
                app -> core.getRequestHeader(),
                new ParamsBuilder() {
                    @Override
                    public int getVersion() {
                        return PAYLOAD_VERSION;
                    }

                    @Override
                    public Map<String, Object> build() {
                        // No extra top-level fields go with a post.
                        return Collections.emptyMap();
                    }
                },
                () -> appInfo,
                new EventFilter());
    }

    public static void trackEvent(String unitId, String type, String name) {
        // Same as the four-argument form with no attributes.
        trackEvent(unitId, type, name, null);
    }

    /**
     * A non-empty unit id goes into the attributes as "unit_id".
     */
    public static void trackEvent(String unitId, String type, String name, Map<String, Object> attributes) {
        // The field is read once into a local, so the null check and the save below use the same
        // source.
        EventsDataSource dataSource = eventsDataSource;
        if (dataSource == null) {
            BuzzLog.w("BenefitBI", "BuzzAdBenefit is not initialized; event " + type + "/" + name + " dropped");
            return;
        }
        // A fresh map, so adding unit_id never changes the caller's map. For example, attributes
        // {screen=main} with unit id "u1" give {screen=main, unit_id=u1}.
        Map<String, Object> eventAttributes = new HashMap<>();
        if (attributes != null) {
            eventAttributes.putAll(attributes);
        }
        // A null or empty unit id adds nothing, and any "unit_id" the caller passed is kept. A
        // non-empty unit id overwrites it.
        if (unitId != null && !unitId.isEmpty()) {
            eventAttributes.put("unit_id", unitId);
        }
        EventData event = new EventData(type, name, eventAttributes, System.currentTimeMillis());
        dataSource.saveEvents(Collections.singletonList(event), new EventsDataSource.OnEventsSavedListener() {
            @Override
            public void onEventsSaved(Collection<EventData> events) {
            }

            @Override
            public void onFailure() {
                // A failed post is only logged; nothing here retries the event.
                BuzzLog.w("BenefitBI", "event " + type + "/" + name + " not posted");
            }
        });
    }
}
