/*
 * Sends feed analytics events to BenefitBI, tagged with a fixed unit id. Each event is a type and
 * name pair, and the enums' toString values are the strings that get sent. When a pair is listed
 * in eventClassDictionary, its class id and version are merged into the caller's attributes before
 * sending. The attribute map is sent as null when it ends up empty.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

/**
 * unitId is passed unchanged with every event this instance sends.
 */
class FeedEventTracker(private val unitId: String) {
    data class EventClass(val eventType: EventType, val eventName: EventName)
    data class EventClassInfo(val uuid: String, val version: Int)

    /**
     * toString returns the key, so changing a key changes the event type string sent to BenefitBI.
     */
    enum class EventType(private val key: String) {
        FEED("feed"),
        FEED_CREATE("feed_fragment_create"),
        FEED_DESTROY("feed_fragment_destroy"),
        FEED_SCROLL_DOWN("feed_scrolldown"),
        FEED_CLICK("feed_click");

        override fun toString(): String { return key }
    }

    /**
     * As with EventType, toString returns the key, which is the string that gets sent.
     */
    enum class EventName(private val key: String) {
        // Feed
        SHOW("show"),
        SESSION("session"),
        PROFILE_BANNER("profile_banner"),
        PROFILE_BANNER_CLICK("profile_banner_click"),
        // Feed Create
        FIRST_OPEN("first_open"),
        // Feed Destroy
        STAY_DURATION("stay_duration"),
        // Feed Scroll Down
        TRIGGER_AUTO_LOADING("trigger_autoloading"),
        // Feed Click
        TAB_AD("tab_ad"),
        TAB_SHOPPING("tab_shopping"),
        ACTION_FILTER("action_filter"),
        SHOPPING_FILTER("shopping_filter"),
        SHOPPING_SORT("shopping_sort");

        override fun toString(): String { return key }
    }

    /**
     * Of these keys, only EVENT_CLASS_ID and EVENT_CLASS_VERSION are written by this class.
     */
    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        UNIT_ID("unit_id"),
        REFERRER("referrer"),
        DURATION("duration"),
        VISIBILITY("visibility"),
        OPTION("option");

        override fun toString(): String { return key }
    }

    /**
     * Lookups use the [] operator, which returns null for unlisted pairs; withDefault only affects
     * getValue. A pair such as FEED_CLICK with SHOW gets no class attributes.
     */
    val eventClassDictionary: Map<EventClass, EventClassInfo?> =
            mapOf(
                    EventClass(EventType.FEED_DESTROY, EventName.STAY_DURATION) to EventClassInfo(uuid = "90fb74c0-562d-4da1-ad70-8edbbdd35a00", version = 1),

                    EventClass(EventType.FEED_SCROLL_DOWN, EventName.TRIGGER_AUTO_LOADING) to EventClassInfo(uuid = "eaec0a4c-d5f1-11ea-87d0-0242ac130003", version = 1),

                    EventClass(EventType.FEED_CLICK, EventName.TAB_AD) to EventClassInfo(uuid = "7617d71e-d5f1-11ea-87d0-0242ac130003", version = 1),
                    EventClass(EventType.FEED_CLICK, EventName.TAB_SHOPPING) to EventClassInfo(uuid = "7fb827ec-d5f1-11ea-87d0-0242ac130003", version = 1),
                    EventClass(EventType.FEED_CLICK, EventName.ACTION_FILTER) to EventClassInfo(uuid = "199ab8ee-d5f6-11ea-87d0-0242ac130003", version = 1),
                    EventClass(EventType.FEED_CLICK, EventName.SHOPPING_FILTER) to EventClassInfo(uuid = "3fcdd880-d61d-11ea-87d0-0242ac130003", version = 1),
                    EventClass(EventType.FEED_CLICK, EventName.SHOPPING_SORT) to EventClassInfo(uuid = "e08b6b48-d61d-11ea-87d0-0242ac130003", version = 1),

                    EventClass(EventType.FEED_CREATE, EventName.FIRST_OPEN) to EventClassInfo(uuid = "9fc360ca-cb99-4ec8-96e2-d50ad8867f56", version = 1),

                    EventClass(EventType.FEED, EventName.SHOW) to EventClassInfo(uuid = "6ad0ddc9-760a-4eb6-ae51-81f2738398fc", version = 1),
                    EventClass(EventType.FEED, EventName.SESSION) to EventClassInfo(uuid = "6c2f740a-d0ee-4d82-94a9-80b026ab2bda", version = 1),
                    EventClass(EventType.FEED, EventName.PROFILE_BANNER) to EventClassInfo(uuid = "af2bf6aa-9956-4fb4-9b07-3954c3aa8b0b", version = 1),
                    EventClass(EventType.FEED, EventName.PROFILE_BANNER_CLICK) to EventClassInfo(uuid = "87192bed-9e86-4c65-82aa-5ccd3a05efce", version = 1)
            ).withDefault { null }

    private fun buildEventAttributes(eventType: EventType, eventName: EventName, eventAttributes: Map<String, Any>?): Map<String, Any>? {
        // The caller's map is copied, so adding the class keys never changes the map the caller
        // passed in.
        val trackingMap = mutableMapOf<String, Any>().apply {
            eventAttributes?.let { putAll(eventAttributes) }
        }

        // If the caller already supplied "event_class_id" or "event_class_version", these writes
        // replace those values.
        eventClassDictionary[EventClass(eventType, eventName)]?.let {
            trackingMap[EventAttributeKey.EVENT_CLASS_ID.toString()] = it.uuid
            trackingMap[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = it.version
        }

        // Null attributes with an unlisted pair give null. A listed pair always yields at least
        // the two class entries.
        return if (trackingMap.isEmpty()) null else trackingMap
    }

    /**
     * Same as the three-argument overload with no extra attributes.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    fun trackEvent(eventType: EventType, eventName: EventName, eventAttributes: Map<String, Any>?) {
        val attributes = buildEventAttributes(eventType, eventName, eventAttributes)

        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), attributes)
    }
}
