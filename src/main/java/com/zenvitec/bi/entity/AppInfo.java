package com.zenvitec.bi.entity;

/**
 * The app that sends the events: its id and the install's guid.
 */
public class AppInfo {
    private final String appId;
    private final String guid;

    public AppInfo(String appId, String guid) {
        this.appId = appId;
        this.guid = guid;
    }

    public String getAppId() {
        return appId;
    }

    public String getGuid() {
        return guid;
    }
}
