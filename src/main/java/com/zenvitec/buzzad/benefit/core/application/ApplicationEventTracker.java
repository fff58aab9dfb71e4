/*
 * Forwards analytics events to BenefitBI, optionally with a map of extra data. The first argument
 * is always an empty string, and the EventType key is passed second, ahead of the event name.
 */
package com.zenvitec.buzzad.benefit.core.application;

import com.zenvitec.buzzad.benefit.BenefitBI;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class ApplicationEventTracker {
    public final void trackEvent(EventType eventType, String eventName) {
        Intrinsics.checkParameterIsNotNull(eventType, "eventType");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        BenefitBI.trackEvent("", eventType.toString(), eventName);
    }

    public final void trackEvent(EventType eventType, String eventName, Map<String, ? extends Object> extra) {
        Intrinsics.checkParameterIsNotNull(eventType, "eventType");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        // The cast to a raw Map lets the wildcard-typed map be passed on to BenefitBI.
        BenefitBI.trackEvent("", eventType.toString(), eventName, (Map) extra);
    }

    public enum EventType {
        BUZZAD("buzzad-benefit"),
        PUBLISHERAPP("publisher-app");

        private final String key;

        private EventType(String key) {
            this.key = key;
        }

        /**
         * Returns the key rather than the constant name, so BUZZAD gives buzzad-benefit;
         * trackEvent relies on this.
         */
        @Override
        public String toString() {
            return this.key;
        }
    }
}
