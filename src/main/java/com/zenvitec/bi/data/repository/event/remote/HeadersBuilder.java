package com.zenvitec.bi.data.repository.event.remote;

import com.zenvitec.bi.entity.AppInfo;

import java.util.Map;

/**
 * Gives the headers of a post of events for the app (null while the app info is unknown).
 */
public interface HeadersBuilder {
    Map<String, String> getHeaders(AppInfo appInfo);
}
