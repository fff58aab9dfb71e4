package com.zenvitec.bi.data.repository.event.remote;

/**
 * Gives the URL that events are posted to.
 */
public interface UrlBuilder {
    String getUrl();
}
