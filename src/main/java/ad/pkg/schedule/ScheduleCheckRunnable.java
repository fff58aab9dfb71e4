/*
 * Runs on the thread started by schedule() and decides whether the init config is due. It compares
 * the time since the last saved request with conf_period. If the period has passed it posts an
 * immediate request to the main handler; otherwise it arms the scheduler's timer for the time
 * left.
 */
package ad.pkg.schedule;

import ad.sdk.core.AdLog;
import ad.request.AdInitInfoStore;

import java.util.Calendar;

class ScheduleCheckRunnable implements Runnable {

	final  InitInfoScheduler.ScheduleListener listener;
	final  InitInfoScheduler scheduler;

	ScheduleCheckRunnable(InitInfoScheduler scheduler, InitInfoScheduler.ScheduleListener listener) {
		this.scheduler = scheduler;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Resets the request count for this chain and sets the guard again.
		scheduler.callCount = 0;
		scheduler.requesting = true;
		if (scheduler.data != null) {
			long beforeInitInfoRequestTime = AdInitInfoStore.getinitInfoRequestTime(scheduler.context);
			long currentTime = Calendar.getInstance().getTimeInMillis();
			long confGap = currentTime - beforeInitInfoRequestTime;
			long confPeriod = InitInfoScheduler.confPeriod(scheduler.data);
			// Elapsed time minus period. For example, a last request 2,400,000 ms ago with a
			// period of 3,600,000 gives -1,200,000, so the timer is armed for 1,200,000 ms (20
			// minutes).
			long gap = confGap - confPeriod;

			AdLog.d("\n");
			AdLog.d("###########################initinfo#######################");
			AdLog.d("# config schedule Calendar.getInstance().getTimeInMillis() : "+Calendar.getInstance().getTimeInMillis() );
			AdLog.d("# config schedule System.currentTimeMillis() : "+System.currentTimeMillis() );
			AdLog.d("# config schedule beforeRequestTime : "+beforeInitInfoRequestTime);
			AdLog.d("# config schedule currentTime : "+currentTime);
			AdLog.d("# config schedule confGap : "+confGap );
			AdLog.d("# config schedule confGap(min) : "+((confGap/60000)%60));

			AdLog.d("# config schedule confPeriod : " + confPeriod);
			AdLog.d("# config schedule gap" + gap);
			AdLog.d("##########################################################");
			AdLog.d("\n");

			// Zero or more means a full period has passed, so the request is made now.
			if (gap >= 0) {
				// 지난시간 보다 한주기 만큼 더 지났으면 request를 바로 해버린다.
				AdLog.d("ScheduleRequestInitInfo : 시간이 지났으므로 우선 호출");
				scheduler.handler.post(new PostRequestRunnable(this));
			} else {
				// 그렇지 않으면 원래 시간 에 맞게 예약 해놓는다.
				gap = confPeriod - confGap;
				AdLog.d("ScheduleRequestInitInfo : 호출 없이 다음 시간차이로 예약 : " + gap);
				AdLog.d("# config schedule gap(min) : "+((gap/60000)%60));
				scheduler.scheduleRequest(gap, listener);
			}
		} else {
			// Without data there is no period to measure against, so the request goes out at once.
			AdLog.d("ScheduleRequestInitInfo : 호출 된 이력이 없어 바로 호출");
			// Request 캐쉬가 없으면 무조건 바로 request 를 해서 받아 온다.
			scheduler.handler.post(new PostRequestFallbackRunnable(this));
		}

	}

}
