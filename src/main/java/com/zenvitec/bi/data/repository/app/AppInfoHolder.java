package com.zenvitec.bi.data.repository.app;

import com.zenvitec.bi.entity.AppInfo;

/**
 * Gives the app info known at the time of the call, or null while there is none.
 */
public interface AppInfoHolder {
    AppInfo getAppInfo();
}
