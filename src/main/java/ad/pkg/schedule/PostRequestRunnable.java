/*
 * Posted to the main handler when a full period has passed, so the overdue request is made there.
 */
package ad.pkg.schedule;

class PostRequestRunnable implements Runnable {

	final  ScheduleCheckRunnable checkRunnable;

	PostRequestRunnable(ScheduleCheckRunnable checkRunnable) {
		this.checkRunnable = checkRunnable;
	}

	@Override
	public void run() {
		checkRunnable.scheduler.requestInitInfo(checkRunnable.listener);
	}
}
