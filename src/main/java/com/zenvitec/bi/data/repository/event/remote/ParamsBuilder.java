package com.zenvitec.bi.data.repository.event.remote;

import java.util.Map;

/**
 * Gives the payload's version and the extra top-level fields that go with every post of events.
 */
public interface ParamsBuilder {
    int getVersion();

    Map<String, Object> build();
}
