/*
 * Runs on the main looper and makes the timed request with the task's listener.
 */
package ad.pkg.schedule;

class ScheduleTaskRunnable implements Runnable {
	final  ScheduleTask task;

	ScheduleTaskRunnable(ScheduleTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.scheduler.requestInitInfo(task.listener);
	}
}
