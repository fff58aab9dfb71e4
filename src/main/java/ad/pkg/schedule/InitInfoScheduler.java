/*
 * Keeps the ad SDK's init config up to date by fetching it from the server and re-arming a
 * one-shot timer after each reply. schedule() starts a background check (ScheduleCheckRunnable),
 * which either requests at once or waits out the rest of the configured period. Every request,
 * whether direct or fired by ScheduleTask, runs through the main-looper handler. A successful
 * reply replaces data, copies its values into shared static settings, saves the JSON with the
 * request time, and re-arms the timer for conf_period ms; failures re-arm it for 60,000 ms.
 */
package ad.pkg.schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mmc.man.data.AdData;

import ad.sdk.core.AdConstants;
import ad.sdk.core.AdLog;
import ad.sdk.core.BrowserUtil;
import ad.request.AdInitInfoStore;
import ad.request.AdRequestBuilder;
import f.h.a.network.RequestTask;
import f.h.a.network.data.InitInfo;
import app.ad.parser.InitInfoParser;
import app.ad.request.ConnectionListener;
import app.ad.request.InitRequest;
import app.ad.request.NetworkRequest;
import ad.sdk.core.web.WebConfig;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class InitInfoScheduler {

    /**
     * Called when a request that carried it gets a reply or a no-internet result. Follow-up
     * requests are armed with null, so in each chain started by schedule() it fires only for the
     * first request.
     */
    public interface ScheduleListener{
        void OnSchedule();
    }

    /**
     * Latest config, set by a successful reply or by InifInfoData. While it is null,
     * ScheduleCheckRunnable requests at once; its bridge version is the baseline for the next
     * reply.
     */
    public InitInfo data;

    /**
     * Requests made since ScheduleCheckRunnable last reset it to 0; it is only logged.
     */
    int callCount = 0;
    private Timer timer;
    private TimerTask scheduledTask;
    private AdData adData = null;
    Context context = null;
    /**
     * Bound to the main looper, so a request posted through it runs on the UI thread whichever
     * thread posted it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops schedule() from starting a second check. It is cleared by cancel(), which
     * scheduleRequest calls each time it arms a timer.
     */
    boolean requesting = false;
    private RequestTask progressHelper;

    public void init(Context context, AdData adData) {
        this.context = context;
        this.adData = adData;

    }

    /**
     * When false, scheduleRequest arms no timer, so only immediate requests happen.
     */
    private boolean scheduleEnabled = true;

    public void schedule(boolean isSchedule, ScheduleListener listener) {
        scheduleEnabled = isSchedule;
        if(isSchedule){
            AdLog.d("# use isSchedule  ");
        }else{
            AdLog.d("# don't use isSchedule  ");
            // Clearing the guard lets the check below run even now; with timers off it can only
            // request at once or do nothing.
            requesting = false;
        }

        if (!requesting) { // 요청중이 아니라면 요청중으로 변경하고 스케줄링을 다시계산한다.
            requesting = true;
            new Thread(new ScheduleCheckRunnable(this, listener)).start();

        }
    }

    /**
     * 이니셜 정보 호출
     */
    final void requestInitInfo(ScheduleListener listener) {
        callCount++;
        // A diagnostic thread that logs the time since the stored last request; the request below
        // does not depend on it. The minute figure is the minutes mod 60: for example, 5,400,000
        // ms is 90 min, which is logged as 30.
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        long beforeRequestTime = AdInitInfoStore.getinitInfoRequestTime(context);
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        long confGap = currentTime - beforeRequestTime;



                        AdLog.d("\n");
                        AdLog.d("###########################initinfo#######################");
                        AdLog.d("# config request Calendar.getInstance().getTimeInMillis() : "+Calendar.getInstance().getTimeInMillis() );
                        AdLog.d("# config request System.currentTimeMillis() : "+System.currentTimeMillis() );
                        AdLog.d("# config request beforeRequestTime : "+beforeRequestTime);
                        AdLog.d("# config request currentTime : "+currentTime);
                        AdLog.d("# config request confGap : "+confGap );
                        AdLog.d("# config request confGap(min) : "+((confGap/60000)%60));
                        AdLog.d("##########################################################");
                        AdLog.d("\n");
                    }
                }
        ).start();

        AdRequestBuilder adRequestBuilder = new AdRequestBuilder(context, adData);
        Message message = new Message();
        message.obj = adData;

        try {
            NetworkRequest networkRequest = new InitRequest(context, adRequestBuilder.config(AdConstants.adid, true), message, adData);
            networkRequest.setConnectionListener(new ConnectionListener() {
                @Override
                public void onConnection(Context ctx, NetworkRequest.RequestResult result, NetworkRequest request, Message msg) {

                    if (result == NetworkRequest.RequestResult.NETWORK_SUCCESS) {

                        // Captures the previous reply's bridge version before data is overwritten,
                        // and uses "0" when there was none.
                        String bridgever = "0";
                        if(data != null && data.getBridge_ver() != null &&  !"".equals(data.getBridge_ver())) {
                            bridgever = data.getBridge_ver();
                        }
                        data = (InitInfo)request.getResult();

                        String temp = "";
                        if(data.getSdk_url() != null) {
                            temp = data.getSdk_url();
                        }

                        if(data.getBridge_ver() != null &&  !"".equals(data.getBridge_ver())) {

                            AdLog.e("adwebview : bridgever: "+bridgever);
                            AdLog.e("adwebview : getBridge_ver: "+data.getBridge_ver());

                            // A changed version stores refresh "1", for example previous "2" and
                            // new "3", or a first reply of "1" against the default "0". Equal or
                            // absent versions store "0".
                            if(!bridgever.equals(data.getBridge_ver())) {
                                AdInitInfoStore.setRefresh(context, "1");
                            } else {
                                AdInitInfoStore.setRefresh(context, "0");
                            }

                        } else {
                            AdInitInfoStore.setRefresh(context, "0");
                        }


                        // The next delay comes from the new reply; a non-numeric conf_period gives
                        // 60,000 ms.
                        long gap = confPeriod(data);

                        applyInitInfo();

                        //저장!!
                        AdInitInfoStore.setInitInfo(context, data.getJson(), Calendar.getInstance().getTimeInMillis());

                        // The saved time is what ScheduleCheckRunnable later measures the elapsed
                        // gap from.
                        AdLog.d("initinfo api NETWORK_SUCCESS");
                        scheduleRequest(gap, null);
                    } else {
                        //  InitInfo 요청 실패!!
                        long delaytime = 1000 * 60;
                        // Any non-success result retries after one minute and keeps the previous
                        // data.
                        AdLog.d("initinfo api error이므로 delaytime:  1000*60" + result);
                        scheduleRequest(delaytime, null);
                    }

                    if(listener != null ){
                        listener.OnSchedule();
                    }
                }

                @Override
                public void onInternetNotSupport(Context ctx, NetworkRequest request, Message msg) {
                    long delaytime = 1000 * 60;
                    scheduleRequest(delaytime, null);
                    if(listener != null ){
                        listener.OnSchedule();
                    }
                }
            });

            progressHelper = new RequestTask(context, new Handler(), false, false);
            progressHelper.setProgressbarListener(new RequestTask.ProgressbarListener() {

                @Override
                public void show() {

                }

                @Override
                public void hide() {
                }
            });

            AdLog.e(">>>>>>>>>>>>>>>>initinfo api go");
            progressHelper.request(networkRequest);
        } catch (Exception e) {
            // Errors while building or sending the request are only logged and arm no timer, so
            // the chain waits for the next schedule() call.
            AdLog.e("1request : " + Log.getStackTraceString(e));
        }


        AdLog.d("\n");
        AdLog.d("###########################initinfo#######################");
        AdLog.d("# initinfo api CALL");
        AdLog.d("# initinfo call COUNT : " + callCount);
        AdLog.d("##########################################################");
        AdLog.d("\n");

    }

    /**
     * conf_period must be a decimal string of milliseconds. A null or non-numeric value falls back
     * to the 60,000 ms retry delay.
     */
    static long confPeriod(InitInfo data) {
        try {
            return Long.valueOf(data.getConf_period());
        } catch (NumberFormatException e) {
            AdLog.e("initinfo conf_period : " + Log.getStackTraceString(e));
            return 1000 * 60;
        }
    }

    /**
     * Copies fields of data into static settings. A null or empty field leaves its setting as it
     * was, except that an empty browser_for_landing is still copied.
     */
    private void applyInitInfo() {
        String isLog = "";
        if(data.getSdk_isLog() != null) {
            isLog = data.getSdk_isLog();
        }

        if(!"".equals(isLog)) {
        }

        if(data.getResponse_time() != null &&  !"".equals(data.getResponse_time())) {
            try {
                WebConfig.webloading_timeout = Integer.valueOf(data.getResponse_time());
            } catch(Exception e) {
                // A non-numeric response_time resets the timeout to 3000 instead of keeping the
                // old value.
                WebConfig.webloading_timeout = 3000;
                AdLog.e("ScheduleRequestInitInfo.request : " + Log.getStackTraceString(e));
            }
        }

        if(data.getBrowser_for_landing() != null ) {
            BrowserUtil.TEMP_BROWSERINFO = data.getBrowser_for_landing();
            AdLog.d("BrowserUtl.TEMP_BROWSERINFO : " + BrowserUtil.TEMP_BROWSERINFO);
        }

        if(data.getPkg_target_use() != null&&  !"".equals(data.getPkg_target_use())) {
            // Any value other than "1" turns package targeting off.
            if("1".equals(data.getPkg_target_use())) {
                PackageScheduler.PackageConfig.PKG_TARGET_USE = true;
            } else {
                PackageScheduler.PackageConfig.PKG_TARGET_USE = false;
            }
        }

        if(data.getPkg_target_period() != null && !"".equals(data.getPkg_target_period())) {
            // This parse has no fallback, so a NumberFormatException reaches the caller.
            PackageScheduler.PackageConfig.PKG_TARGET_PERIOD = Long.valueOf(data.getPkg_target_period());
        }

    }

    /**
     * registered timertask는 timer 실행에서 제외 되는 처리를 해준다.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        // Because every rearm calls this, a later schedule() call can start a fresh check while a
        // timer is pending.
        requesting = false;
        timer = null;
        scheduledTask = null;
        AdLog.d("ScheduleRequestInitInfo cancel");
    }

    /**
     * 전달됨 시간만큼 스케줄링 요청을 해놓는다.
     */
    final void scheduleRequest(long delayms, ScheduleListener listener) {
        // At most one task is pending at a time. A new Timer is made each time because a cancelled
        // java.util.Timer rejects new tasks.
        if(scheduleEnabled){
            cancel();

            timer = new Timer();
            scheduledTask = new ScheduleTask(this, listener);
            timer.schedule(scheduledTask, delayms);
        }
    }

    /**
     * initInfo가 있으면 해당 initInfo의 data를 BrowserUtl.TEMP_BROWSERINFO 입력해준다.
     */
    public void InifInfoData() {
        try {
            // An empty stored string means nothing was saved yet; any error here is only logged.
            if(!"".equals(AdInitInfoStore.getInitInfo(context))) {
                InitInfoParser _parser = new InitInfoParser();
                _parser.stringToJsonParser(AdInitInfoStore.getInitInfo(context));
                data = (InitInfo) _parser.getResult();

                AdLog.e("111InifInfoDataInifInfoData : " + data.toString());

                applyInitInfo();
            }
        } catch (Exception e) {
            AdLog.e("InifInfoData : " + Log.getStackTraceString(e));
        }
    }

}
