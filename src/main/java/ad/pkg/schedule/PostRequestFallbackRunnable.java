/*
 * Posted to the main handler when no config is loaded, so the first request is made there.
 */
package ad.pkg.schedule;

class PostRequestFallbackRunnable implements Runnable {

	final  ScheduleCheckRunnable checkRunnable;
	PostRequestFallbackRunnable(ScheduleCheckRunnable checkRunnable) {
		this.checkRunnable = checkRunnable;
	}


	@Override
	public void run() {
		checkRunnable.scheduler.requestInitInfo(checkRunnable.listener);
	}
}
