/*
 * Throttles ad calls per ad slot by keeping the earliest time, in milliseconds, at which the next
 * call may go out. The time lives in private preferences. setAdCallNextTime computes it on a
 * worker thread from the interval carried by InitInfoScheduler data. checkAdCall later compares it
 * with the clock, normally on another worker thread, and reports the outcome to a Handler. Both
 * sides find the stored value through getAdId, so they must be given matching AdData.
 */
package ad.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.util.Log;

import com.mmc.man.data.AdData;

import ad.pkg.schedule.InitInfoScheduler;

import ad.sdk.core.AdLog;

import java.util.Calendar;

public class AdCallStore {
	/**
	 * Preferences file holding one long per ad slot, keyed by getAdId.
	 */
	private String prefsName = "AdManData";

	public AdCallStore() {
	}

	/**
	 * Key for one slot, built from the publisher, media and section values with + and passed
	 * through String.valueOf, so equal triples share one stored time.
	 */
	public String getAdId(AdData adData) {
		return String.valueOf(adData.getPublisher() + adData.getMedia() + adData.getSection());
	}

	public Long getAdCallNextTime(final Context context, final AdData adData) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (settings != null) {
			String id = getAdId(adData);
			AdLog.d("getAdCallNextTime id : " + id);
			// A slot never written reads as 0, which any current time passes in checkAdCall.
			long nextTime = settings.getLong(id, 0L);
			AdLog.d("getAdCallNextTime nextTime : " + nextTime);
			return nextTime;
		}
		return 0L;
	}

	/**
	 * Sends message 1 to let the call proceed or 0 to hold it. With a null context or data it
	 * sends 1 at once, on the calling thread, without checking.
	 */
	public void checkAdCall(Context c, AdData adData, Handler handler) {
		if(c == null || adData == null) {
			AdLog.d("c is null & adData is null but checkAdCall go");
			handler.sendEmptyMessage(1);
			return;
		}
		final Context context = c;
		final AdData data = adData;
		new Thread(new Runnable() {
			public void run() {
				Calendar cal = Calendar.getInstance();
				long currentTime = cal.getTimeInMillis();
				long checkTime = getAdCallNextTime(context, data);
				AdLog.d("checkAdCall id : " + getAdId(data));
				AdLog.d("checkAdCall currentTime : " + currentTime);
				AdLog.d("checkAdCall checkTime : " + checkTime);

				// Equal counts as due: a stored time of 5000 against a clock of 5000 sends 1.
				if (currentTime >= checkTime) {
					AdLog.d("checkAdCall go");
					handler.sendEmptyMessage(1);
				} else {
					AdLog.d("checkAdCall stop");
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	public void setAdCallNextTime(final Context c, AdData adData) {
		final Context context = c;
		final AdData data = adData;
		new Thread(new Runnable() {
			public void run() {
				// init runs before InifInfoData, and only after both is data read for the
				// interval.
				InitInfoScheduler initinfo = new InitInfoScheduler();
				initinfo.init(context, data);
				initinfo.InifInfoData();
	
				long cTime = 0;
				// The interval is in seconds. Missing, empty or unparsable text leaves cTime at 0,
				// so the stored time becomes now and the next check passes.
				try {
					if (initinfo.data != null && !(initinfo.data.getAb_interval()==null) && !"".equals(initinfo.data.getAb_interval())) {
						cTime = Long.parseLong(initinfo.data.getAb_interval());
					}
				} catch (Exception e) {
					AdLog.e("AdSharedManager setAdCallNextTime: " + Log.getStackTraceString(e));
				}
	
				SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				if (settings != null) {
					Editor prefsEditor = settings.edit();
					if (prefsEditor != null) {
						// Example: ab_interval "30" at clock 1000000 stores 1030000.
						long interval = Calendar.getInstance().getTimeInMillis() + cTime * 1000;
						String id = getAdId(data);
						AdLog.d("setAdCallTime id : " + id);
						AdLog.d("setAdCallTime nextTime: " + interval);
						prefsEditor.putLong(id, interval);
						// commit writes synchronously, which blocks only this worker thread, not
						// the caller.
						prefsEditor.commit();
					}
				}
			}
		}).start();
	}
}
