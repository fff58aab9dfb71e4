/*
 * Keeps package data, its request time and ad group values in the private "AdPkgManData"
 * preferences file, keyed by fixed prefixes plus AdData fields. Package entries are scoped to
 * publisher and media, so every section of that pair shares one payload and one timestamp. Ad
 * group entries add a further suffix to that pair. setPkg and removePkg always handle the payload
 * and its time as a pair, and the getters return "" or 0 when a key is absent. Each method catches
 * and logs any exception, including one from a null AdData or context, and readers then return
 * their default.
 */
package ad.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdLog;

public class AdPackageStore {
	/**
	 * Example: publisher "7" and media "12" give the keys pkgRequestTime_7_12 and pkgInfo_7_12; a
	 * second call for the same pair overwrites both.
	 */
	public static void setPkg(Context context, AdData adData, String contents, long pkgRequestTime) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					String timeName = "pkgRequestTime_" + adData.getPublisher() + "_" + adData.getMedia();
					String contentsName = "pkgInfo_" + adData.getPublisher() + "_" + adData.getMedia();

					AdLog.d("setPkg timeName: " + timeName);
					AdLog.d("setPkg curTime: " + pkgRequestTime);
					AdLog.d("setPkg contentsName: " + contentsName);
					AdLog.d("setPkg value: " + contents);

					// One commit stores the time and payload together, so a reader never sees one
					// updated without the other.
					prefsEditor.putLong(timeName, pkgRequestTime);
					prefsEditor.putString(contentsName, contents);
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager setPkg : " + Log.getStackTraceString(e));
		}

	}

	public static void removePkg(Context context, AdData adData, long value) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					String timeName = "pkgRequestTime_" + adData.getPublisher() + "_" + adData.getMedia();
					String contentsName = "pkgInfo_" + adData.getPublisher() + "_" + adData.getMedia();

					AdLog.d("removePkg timeName: " + timeName);
					AdLog.d("removePkg curTime: " + value);
					AdLog.d("removePkg contentsName: " + contentsName);

					// The key names must be built exactly as in setPkg, or the entries would be
					// left behind.
					prefsEditor.remove(timeName);
					prefsEditor.remove(contentsName);
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager removePkg : " + Log.getStackTraceString(e));
		}
	}

	public static Long getPkgRequestTime(Context context, AdData adData) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				String timeName = "pkgRequestTime_" + adData.getPublisher() + "_" + adData.getMedia();
				AdLog.d("getPkgRequestTime : " + timeName);
				// 0 when no package was stored for this publisher and media.
				return settings.getLong(timeName, 0L);
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager getPkgRequestTime : " + Log.getStackTraceString(e));
		}
		return 0L;
	}

	public static String getPkg(Context context, AdData adData) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				String contentsName = "pkgInfo_" + adData.getPublisher() + "_" + adData.getMedia();
				AdLog.d("getPkg : " + contentsName);
				return settings.getString(contentsName, "");
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager getPkg : " + Log.getStackTraceString(e));
		}
		return "";
	}

	/**
	 * The key ends with the given adgroupNo, but getAdgroup puts the section in that place. So
	 * only values saved under a section are found there. Example: adgroupNo "3" with publisher "7"
	 * and media "12" writes adgroupNo_7_12_3.
	 */
	public static void setGroupNo(Context context, AdData adData, String adgroupNo, String value, long requestTime) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					String group = "adgroupNo_" + adData.getPublisher() + "_" + adData.getMedia() + "_" + adgroupNo;

					AdLog.d("setGroupNo group: " + group);
					AdLog.d("setGroupNo value: " + value);
					AdLog.d("setGroupNo curTime: " + requestTime);

					prefsEditor.putString(group, value);
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager setGroupNo : " + Log.getStackTraceString(e));
		}
	}

	public static void removeGroupNo(Context context, AdData adData, String adgroupNo, String value, long requestTime) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					// Removes a single group key; the package entries for the same publisher and
					// media stay.
					String group = "adgroupNo_" + adData.getPublisher() + "_" + adData.getMedia() + "_" + adgroupNo;

					AdLog.d("removeGroupNo group: " + group);
					AdLog.d("removeGroupNo value: " + value);
					AdLog.d("removeGroupNo curTime: " + requestTime);

					prefsEditor.remove(group);
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager removeGroupNo : " + Log.getStackTraceString(e));
		}
	}

	public static String getAdgroup(Context context, AdData adData) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				// Uses the section as the group suffix, matching a setGroupNo call that received
				// that section as adgroupNo.
				String group = "adgroupNo_" + adData.getPublisher() + "_" + adData.getMedia() + "_" + adData.getSection();
				AdLog.d("getAdgroup : " + group);
				return settings.getString(group, "");
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager getAdgroup : " + Log.getStackTraceString(e));
		}
		return "";
	}

	public static void removeAll(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences("AdPkgManData", 0);
			if (settings != null) {
				Editor prefsEditor = settings.edit();
				if (prefsEditor != null) {
					// clear removes entries for every publisher and media at once, not only one
					// pair.
					prefsEditor.clear();
					AdLog.d("removeAll : ");
					prefsEditor.commit();
				}
			}
		} catch (Exception e) {
			AdLog.e("AdPackageSharedManager removeAll : " + Log.getStackTraceString(e));
		}
	}
}
