/*
 * The timer task armed by scheduleRequest. It fires on the Timer's thread and only posts the
 * request to the main-looper handler.
 */
package ad.pkg.schedule;

import java.util.TimerTask;

class ScheduleTask extends TimerTask {

	final  InitInfoScheduler scheduler;
	final  InitInfoScheduler.ScheduleListener listener;
	ScheduleTask(InitInfoScheduler scheduler, InitInfoScheduler.ScheduleListener listener) {
		this.scheduler = scheduler;
		this.listener = listener;
	}

	@Override
	public void run() {
		scheduler.handler.post(new ScheduleTaskRunnable(this));
	}
}
