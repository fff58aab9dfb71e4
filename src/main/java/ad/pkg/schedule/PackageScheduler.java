/*
 * Keeps a stored list of eligible ad groups in step with which apps are installed on the device,
 * and repeats the check on a one-shot timer. init must run first, because every other method reads
 * the context and adData it stores. schedule compares the stored last-request time with
 * PKG_TARGET_PERIOD and either calls request now or arms the timer for the remaining time. request
 * fetches the package rules, keeps the groups whose install conditions hold on this device, and
 * re-arms the timer from each connection callback. The timer task posts back to the main-thread
 * handler, so each repeat runs request on the main looper.
 */
package ad.pkg.schedule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdConstants;
import ad.sdk.core.AdLog;
import f.h.a.network.RequestTask;
import f.h.a.network.data.AdData2;
import f.h.a.network.data.PkgResponse;
import f.h.a.network.data.Section;
import app.ad.parser.PkgInfoParser;
import app.ad.request.ConnectionListener;
import app.ad.request.NetworkRequest;
import app.ad.request.NetworkRequest.RequestResult;
import app.ad.request.PkgInfoRequest;
import ad.request.AdPackageStore;
import ad.request.AdRequestBuilder;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class PackageScheduler {

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Parsed package response, shared across threads: pkgData fills it from storage and request
	 * fills it from the network; schedule uses it only to test whether any response is known.
	 */
	public PkgResponse data;

	private RequestTask requester;

	public interface ScheduleListener {
		void OnSchedule();
	}

	int requestCount = 0;
	AdData adData = null;
	Context context = null;

	public static class PackageConfig {
		/**
		 * Interval in minutes between package requests; 1 gives 60,000 ms wherever it is
		 * multiplied by 60 * 1000.
		 */
		public static long PKG_TARGET_PERIOD = 1; // min
		public static boolean PKG_TARGET_USE = false;
	}

	/**
	 * Bound to the main looper, so work posted from timer and background threads runs on the main
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Set while a scheduling pass is active, so a repeated schedule call does not start a second
	 * pass; cancel clears it.
	 */
	boolean scheduled = false;

	private boolean scheduleEnabled = true;

	/**
	 * Cancels any pending timer first, so at most one RequestTimerTask is waiting at a time. When
	 * scheduling is disabled it does nothing, which ends the repeat chain.
	 */
	final void scheduleRequest(long schedulePeriod, ScheduleListener listener) {
		if (scheduleEnabled) {
			cancel();
			timer = new Timer();
			timerTask = new RequestTimerTask(this, listener);
			timer.schedule(timerTask, schedulePeriod);
		}
	}

	/**
	 * Stops the timer thread and the pending task and drops both references; safe to call when
	 * nothing is scheduled.
	 */
	public void cancel() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
		}
		if (this.timerTask != null) {
			this.timerTask.cancel();
		}
		scheduled = false;
		this.timer = null;
		this.timerTask = null;
		AdLog.d("Package cancel");
	}


	/**
	 * Returns true only if PackageManager can resolve the package name; a lookup failure such as
	 * an unknown name is logged and reported as false.
	 */
	public boolean getIeVersion(Context context,String getIe) {
		PackageInfo paramInfo = null;
		try {
			paramInfo = context.getPackageManager().getPackageInfo(
					getIe, 0);
		} catch (Exception e) {
			AdLog.e("paramInfo getIeVersion : " + Log.getStackTraceString(e));
		}

		if (paramInfo != null) {
			AdLog.d(" # device have "+getIe);
			return true;
		} else {
			AdLog.d(" # device don't have "+getIe);
			return false;
		}
	}

	public void init(Context context,AdData adData) {
		this.context = context;
		this.adData = adData;
	}

	/**
	 * Loads the stored package JSON into data on a background thread. An empty stored string
	 * leaves data unchanged, and parse errors are only logged.
	 */
	public void pkgData() {
		final Thread t = new Thread(new Runnable() {
			public void run() {
				try{
					if(!"".equals(AdPackageStore.getPkg(context, adData))){
						PkgInfoParser t = new PkgInfoParser();
						t.stringToJsonParser(AdPackageStore.getPkg(context, adData));
						data = (PkgResponse) t.getResult();
					}
				}catch(Exception e){
					AdLog.e("pkgData : "+Log.getStackTraceString(e));
				}
			}
		});
		t.start();
	}

	public void request(final ScheduleListener listener) {
		// Period in milliseconds passed to every reschedule in this call, e.g. 1 minute gives
		// 60,000.
		final long period = Long.valueOf(PackageScheduler.PackageConfig.PKG_TARGET_PERIOD * 60 * 1000);

		// This thread only logs timing; its minute figure wraps at 60, so a gap of 3,900,000 ms
		// (65 min) shows as 5.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				long beforeRequestTime = AdPackageStore.getPkgRequestTime(context, adData);
				long currentTime = Calendar.getInstance().getTimeInMillis();
				long confGap = currentTime - beforeRequestTime;
				AdLog.d("\n");
				AdLog.d("####################Package###############################");
				AdLog.d("# Package request Calendar.getInstance().getTimeInMillis() : " + Calendar.getInstance().getTimeInMillis());
				AdLog.d("# Package request System.currentTimeMillis() : " + System.currentTimeMillis());
				AdLog.d("# Package request beforeRequestTime : " + beforeRequestTime);
				AdLog.d("# Package request currentTime : " + currentTime);
				AdLog.d("# Package request confGap : " + confGap);
				AdLog.d("# Package request confGap(min) : " + ((confGap / (60 * 1000)) % 60) );
				AdLog.d("##########################################################");
				AdLog.d("\n");
			}
		});
		t.start();

		// When package targeting is off, no network call is made and the timer is re-armed with a
		// null listener, so later cycles notify nobody.
		if(PackageConfig.PKG_TARGET_USE) {

			requestCount++;

			AdLog.d("call Package api");
			AdRequestBuilder rb = new AdRequestBuilder(context, adData);

			Message msg = new Message();
			msg.obj = adData;
			try {
				NetworkRequest request = new PkgInfoRequest(context, rb.packageList(AdConstants.adid, true), msg, adData);
				request.setConnectionListener(new ConnectionListener() {

					@Override
					public void onConnection(Context context, RequestResult result, NetworkRequest js, Message msg) {
						if (result == RequestResult.NETWORK_SUCCESS) {// 매칭 시키고.
							data = (PkgResponse) js.getResult();

							// For each section, builds a "$"-separated list of the group numbers
							// whose targeting and filter conditions both pass.
							int listSection = data.getListSection().size();
							for(int a=0;a<listSection;a++){
								Section section = (Section) data.getListSection().get(a);
								String section_no = section.getSection_no();
								int listAd = section.getListAD().size();
								String appTarget = "";
								for (int i = 0; i < listAd; i++) {
									AdData2 target = (AdData2) section.getListAD().get(i);

									// Each check defaults to true, so an ad with neither flag set
									// to "1" is always kept.
									boolean abc =true;
									if ("1".equals(target.getPkg_target())) {
										abc = selectPTaget(context, "1", target.getPkg_target_list(), target.isAnd_yn());
									}
									boolean vcv = true;
									if ("1".equals(target.getPkg_filter())) {
										vcv = selectPTaget(context, "0", target.getPkg_filter_list(), target.isAnd_yn());
									}
									if (abc && vcv) {
										appTarget+=target.getAd_group_no() + "$";
									}

									AdLog.d("appTarget : "+appTarget);
								}
								appTarget = appTarget.trim();
								// Stores the list only if it holds more than the trailing "$":
								// "12$34$" is saved as "12$34". An empty list removes that
								// section's stored groups instead.
								if(appTarget.length()-1>0){
									AdPackageStore.setGroupNo(PackageScheduler.this.context, adData, section_no, appTarget.substring(0, appTarget.length() - 1), Calendar.getInstance().getTimeInMillis());
								}else{
									AdPackageStore.removeGroupNo(PackageScheduler.this.context, adData, section_no, appTarget, Calendar.getInstance().getTimeInMillis());
								}
							}


							// Saves the raw JSON with the current time, which schedule later reads
							// as the last request time.
							AdPackageStore.setPkg(PackageScheduler.this.context,adData,data.getJson(), Calendar.getInstance().getTimeInMillis());


							AdLog.d("Package api NETWORK_SUCCESS");
							scheduleRequest(period, listener);
						} else if (result == RequestResult.NETWORK_DATA_NULL) {
							AdPackageStore.removePkg(PackageScheduler.this.context,adData,Calendar.getInstance().getTimeInMillis());
							AdLog.d("Package api NETWORK_DATA_NULL");
							scheduleRequest(period, listener);
						} else if (result == RequestResult.TIMEOUT) {
							AdLog.d("Package api NETWORK_DATA_NULL");
							scheduleRequest(period, listener);
						} else {
							// Any other result clears all stored package data before the timer is
							// re-armed.
							AdPackageStore.removeAll(PackageScheduler.this.context);
							AdLog.d("Package api " + result);
							scheduleRequest(period, listener);
						}

						// The listener is notified after the timer has been re-armed, on every
						// result branch.
						if(listener!=null) listener.OnSchedule();

					}

					@Override
					public void onInternetNotSupport(Context context, NetworkRequest js, Message msg) {
						AdPackageStore.removeAll(PackageScheduler.this.context);
						AdLog.d("onInternetNotSupport ");
						scheduleRequest(period, listener);
						if(listener!=null) listener.OnSchedule();
					}
				});

				// The no-argument Handler binds to the calling thread's Looper, which is the main
				// looper when request arrives through the handler posts in this class.
				requester = new RequestTask(context, new Handler(), false, false);

				// The progress callbacks are left empty, so the request shows no progress UI.
				requester.setProgressbarListener(new RequestTask.ProgressbarListener() {

					@Override
					public void show() {

					}

					@Override
					public void hide() {

					}
				});

				AdLog.e(">>>>>>>>>>>>>>>>package api go");
				requester.request(request);
			} catch (Exception e) {
				AdLog.e("ScheduleRequestPackage 2request : " + Log.getStackTraceString(e));
			}
		}else{
			AdLog.d("don't call Package api ");
			scheduleRequest(period, null);
		}
		AdLog.d("\n");
		AdLog.d("####################Package###############################");
		AdLog.d("# Package api CALL");
		AdLog.d("# Package call COUNT : " + requestCount);
		AdLog.d("##########################################################");
		AdLog.d("\n");
	}

	/**
	 * Passing false disables later re-arming but still runs one pass below, so at most one
	 * immediate request happens and it is not repeated.
	 */
	public void schedule(boolean isSchedule,final ScheduleListener listener) {
		this.scheduleEnabled = isSchedule;

		if (isSchedule) {
			AdLog.d("# use isSchedule  ");
		} else {
			AdLog.d("# don't use isSchedule  ");
			scheduled = false;
		}

		if (!this.scheduled) {
			scheduled = true;

			new Thread(
					new Runnable() {
						@Override
						public void run() {
							requestCount = 0;
							scheduled = true;

							// With no response in memory, for instance when pkgData has not
							// finished or found nothing, the request is made at once.
							if (data != null) {

								long beforeRequestTime = AdPackageStore.getPkgRequestTime(context, adData);
								long currentTime = Calendar.getInstance().getTimeInMillis();
								long confGap = currentTime - beforeRequestTime;
								long confPeriod = Long.valueOf(PackageScheduler.PackageConfig.PKG_TARGET_PERIOD * 60 * 1000);
								// A gap of zero or more means the period has elapsed. For example,
								// with a 60,000 ms period and a last request 20,000 ms ago, gap is
								// -40,000 and the timer is set for 40,000 ms.
								long gap = confGap - confPeriod;
								AdLog.d("\n");
								AdLog.d("####################Package###############################");
								AdLog.d("# Package schedule Calendar.getInstance().getTimeInMillis() : " + Calendar.getInstance().getTimeInMillis());
								AdLog.d("# Package schedule System.currentTimeMillis() : " + System.currentTimeMillis());
								AdLog.d("# Package schedule beforeRequestTime : " + beforeRequestTime);
								AdLog.d("# Package schedule currentTime : " + currentTime);
								AdLog.d("# Package schedule confGap : " + confGap);
								AdLog.d("# Package schedule confGap(min) : " + ((confGap / (60 * 1000)) % 60) );
								AdLog.d("# Package schedule confPeriod : " + confPeriod);
								AdLog.d("# Package schedule gap" + gap);
								AdLog.d("##########################################################");
								AdLog.d("\n");

								if(gap>=0){
									AdLog.d("Package : 시간이 지났으므로 우선 호출");
									handler.post(new Runnable() {
										@Override
										public void run() {
											request(listener);
										}
									});
								}else{
									long a = confPeriod - confGap;
									AdLog.d("Package : 호출 없이 다음 시간차이로 예약 : " + a);
									AdLog.d("# Package schedule gap(min) : " + ((a / (60 * 1000)) % 60) );
									scheduleRequest(a, listener);
								}

							} else {
								AdLog.d("Package : 호출 된 이력이 없어 바로 호출");
								handler.post(new Runnable() {
									@Override
									public void run() {
										request(listener);
									}
								});
							}
						}
					}).start();
		}
	}

	/**
	 * Timer callbacks run on the Timer's own thread, so run only posts the real work to the
	 * scheduler's main-thread handler.
	 */
	static class RequestTimerTask extends TimerTask {
		private final PackageScheduler scheduler;
		private final ScheduleListener listener;

		RequestTimerTask(PackageScheduler scheduler, ScheduleListener listener) {
			this.scheduler = scheduler;
			this.listener = listener;
		}

		@Override
		public void run() {
			scheduler.handler.post(new TimerRequestRunnable(this));
		}

		final class TimerRequestRunnable implements Runnable {
			private final RequestTimerTask task;

			TimerRequestRunnable(RequestTimerTask task) {
				this.task = task;
			}

			@Override
			public void run() {
				task.scheduler.request(task.listener);
			}

		}
	}
	
	
	// mode "1" targets devices with the listed packages; any other mode filters them out
	public boolean selectPTaget(Context context,String mode, String target, boolean and_yn) {
		// List entries are separated by "^". In mode "1", AND needs every package installed and OR
		// needs at least one. In other modes, AND passes unless all are installed and OR passes
		// only if none is installed. Each loop stops at the first decisive package.
		String[] array = target.split("\\^");
		boolean isAnd = and_yn;
		AdLog.d("isAnd : " + isAnd);
		if (isAnd) {
			for (int i = 0; i < array.length; i++) {
				if ("1".equals(mode)) {
					if (getIeVersion(context,array[i])) {
					} else {
						AdLog.d("Target and : " + array[i] + " don't have");
						return false;
					}
				} else {
					if (getIeVersion(context,array[i])) {
					} else {
						AdLog.d("Detarget and : " + array[i] + " don't have");
						return true;
					}
				}
			}
			// Reached only after every package was found installed: the target passes and the
			// filter fails.
			return ("1".equals(mode)) ? true : false;
		} else {
			for (int i = 0; i < array.length; i++) {
				if ("1".equals(mode)) {
					if (getIeVersion(context,array[i])) {
						AdLog.d("Target or : " + array[i] + " have");
						return true;
					}
				} else {
					if (getIeVersion(context,array[i])) {
						AdLog.d("Detarget or : " + array[i] + " have");
						return false;
					}
				}
			}
			// Reached only when no package was found installed: the target fails and the filter
			// passes.
			return ("1".equals(mode)) ? false : true;
		}
	}
}
