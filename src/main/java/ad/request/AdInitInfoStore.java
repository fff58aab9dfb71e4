/*
 * Caches an initialization payload string, the time it was requested, and a bridge refresh flag in
 * the private "AdInitInfoManData" preferences file. Every method opens that file itself and wraps
 * its work in a try that logs any exception. On failure, readers fall back to "", REFRESH_NONE or
 * 0, and writers leave the stored data unchanged. setInitInfo and removeInitInfo always handle the
 * payload and its request time together. The refresh flag is set and read on its own, and
 * removeAll wipes everything.
 */
package ad.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdLog;

public class AdInitInfoStore {
	/**
	 * Stored string values for the bridgeRefresh key; isRefresh returns whichever string was
	 * saved, so callers compare against these.
	 */
	public static final String REFRESH = "1";
	public static final String REFRESH_NONE = "0";

	public static String getInitInfo(Context context) {
		try {
			// Mode 0 is Context.MODE_PRIVATE; "" is returned when nothing has been cached.
			SharedPreferences settings = context.getSharedPreferences("AdInitInfoManData", 0);
			if (settings != null) {
				AdLog.d("getInitInfo : initInfo");
				return settings.getString("initInfo", "");
			}
		} catch (Exception e) {
			AdLog.e("AdInitInfoSharedManager.getInitInfo : " + Log.getStackTraceString(e));
		}
		return "";
	}

	public static String isRefresh(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdInitInfoManData", 0);
			if (settings != null) {
				AdLog.d("isRefresh : bridgeRefresh");
				// An unset flag reads as REFRESH_NONE, the same value returned after an exception.
				return settings.getString("bridgeRefresh", REFRESH_NONE);
			}
		} catch (Exception e) {
			AdLog.e("AdInitInfoSharedManager.isRefresh : " + Log.getStackTraceString(e));
		}
		return REFRESH_NONE;
	}

	public static Long getinitInfoRequestTime(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdInitInfoManData", 0);
			if (settings != null) {
				AdLog.d("getinitInfoRequestTime : initInfoRequestTime");
				// 0 means no request time is stored, either because setInitInfo never ran or
				// removeInitInfo cleared it.
				return settings.getLong("initInfoRequestTime", 0L);
			}
		} catch (Exception e) {
			AdLog.e("AdInitInfoSharedManager.getinitInfoRequestTime : " + Log.getStackTraceString(e));
		}
		return 0L;
	}


	public static void setInitInfo(Context context, String initInfo, long initInfoRequestTime) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdInitInfoManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					AdLog.d("setInitInfo : initInfoRequestTime");
					AdLog.d("setInitInfo curTime: " + initInfoRequestTime);
					AdLog.d("setInitInfo : initInfo");
					AdLog.d("setInitInfo value: " + initInfo);
					// Both keys go through one editor and one commit, so the payload and its
					// request time are saved together.
					prefsEditor.putLong("initInfoRequestTime", initInfoRequestTime);
					prefsEditor.putString("initInfo", initInfo);
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdInitInfoSharedManager.setInitInfo : " + Log.getStackTraceString(e));
		}
	}

	public static void removeInitInfo(Context context, AdData adData, String initInfo, long initInfoRequestTime) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdInitInfoManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					AdLog.d("InitInfo : initInfoRequestTime");
					AdLog.d("InitInfo curTime: " + initInfoRequestTime);
					AdLog.d("InitInfo : initInfo");
					AdLog.d("InitInfo value: " + initInfo);
					// Only the payload and its time are removed; the bridgeRefresh flag survives.
					prefsEditor.remove("initInfoRequestTime");
					prefsEditor.remove("initInfo");
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdInitInfoSharedManager.removeInitInfo : " + Log.getStackTraceString(e));
		}
	}

	public static void setRefresh(Context context, String isrefresh) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdInitInfoManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					AdLog.e("mezzowebview : setRefresh : bridgeRefresh");
					AdLog.e("mezzowebview : isrefresh: " + isrefresh);
					// The string is stored as given, with no check that it equals REFRESH or
					// REFRESH_NONE.
					prefsEditor.putString("bridgeRefresh", isrefresh);
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdInitInfoSharedManager.setRefresh : " + Log.getStackTraceString(e));
		}
	}


	public static void removeAll(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdInitInfoManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					// clear drops every key in this file, including bridgeRefresh.
					prefsEditor.clear();
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdInitInfoSharedManager.removeAll : " + Log.getStackTraceString(e));
		}
	}
}
