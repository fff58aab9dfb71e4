/*
 * Sends analytics events from the profile form to BenefitBI for the one unit id the tracker was
 * built with. Each call turns the event type and name into their string keys. It then merges any
 * caller attributes with the class id and version registered for that type and name pair. It
 * passes null instead of an empty map when there is nothing to attach.
 */
package com.zenvitec.buzzad.benefit.profile.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class ProfileEventTracker(private val unitId: String) {

    enum class EventType(private val key: String) {
        PROFILE("profile");

        /**
         * The key, not the constant name, is the string sent to BenefitBI, so renaming a constant
         * leaves tracked data unchanged while editing a key changes it.
         */
        override fun toString(): String = key
    }

    enum class EventName(private val key: String) {
        SHOW("show"),
        SKIP("skip"),
        CLOSE("close"),
        TRY_SUBMIT("try_submit"),
        SUBMIT_SUCCESS("submit_success"),
        SUBMIT_FAILED("submit_failed"),
        ;

        override fun toString(): String = key
    }

    data class EventClass(val eventType: EventType, val eventName: EventName)

    data class EventClassInfo(val uuid: String, val version: Int)

    /**
     * Keyed by the type and name pair; PROFILE is paired with all six event names here, each at
     * version 1, so every current event gets a class id.
     */
    private val eventClassInfos = mapOf(
        EventClass(EventType.PROFILE, EventName.SHOW) to EventClassInfo("e291d456-64d0-4be4-a612-2e5fdddb3039", 1),
        EventClass(EventType.PROFILE, EventName.SKIP) to EventClassInfo("05dbb7ae-bc37-42b6-ae83-9ce436263eb6", 1),
        EventClass(EventType.PROFILE, EventName.CLOSE) to EventClassInfo("fc80513b-45f1-4192-9097-7ee4cc1380fd", 1),
        EventClass(EventType.PROFILE, EventName.TRY_SUBMIT) to EventClassInfo("b98f0fdc-81d8-41e8-963c-28e4d6f3fee3", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_SUCCESS) to EventClassInfo("a175afac-ba5a-4216-a140-9064712c42a9", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_FAILED) to EventClassInfo("1a84d003-dd0e-45e5-a21b-11e7eeb118eb", 1),
    ).withDefault { null }

    /**
     * The attributes map is keyed by String, so callers pass this key's toString() value rather
     * than the enum itself.
     */
    enum class EventAttributesKey(private val key: String) {
        REASON("reason");

        override fun toString(): String = key
    }

    enum class EventAttributesReasonValue(private val key: String) {
        BIRTH_YEAR("birth_year"),
        GENDER("gender"),
        UNKNOWN("unknown");

        override fun toString(): String = key
    }

    private fun buildParams(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
    ): Map<String, Any>? {
        // Caller attributes are copied first and the class fields after, so an attribute named
        // "event_class_id" or "event_class_version" is overwritten by the registered value.
        val eventParams = mutableMapOf<String, Any>()
        attributes?.let { eventParams.putAll(attributes) }
        val eventClassInfo = eventClassInfos[EventClass(eventType, eventName)]
        // Example: PROFILE/SUBMIT_FAILED with attributes {reason=gender} yields {reason=gender,
        // event_class_id=<its uuid>, event_class_version=1}.
        eventClassInfo?.let {
            eventParams["event_class_id"] = eventClassInfo.uuid
            eventParams["event_class_version"] = eventClassInfo.version
        }
        // Null here only when there are no attributes and no class info for the pair.
        return if (eventParams.isNotEmpty()) eventParams else null
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
    ) {
        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), buildParams(eventType = eventType, eventName = eventName, attributes = attributes))
    }
}
