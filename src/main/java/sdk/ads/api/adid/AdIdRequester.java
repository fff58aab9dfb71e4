package sdk.ads.api.adid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ad.sdk.core.AdLog;
import sdk.ads.api.adid.info.AdIdInfo;

/**
 * Reads the device's advertising id off the main thread and hands it to the listener on the main
 * thread; null when Google Play services can't give one.
 */
public class AdIdRequester {
    private final Context context;
    private final AdIdListener listener;

    public AdIdRequester(Context context, AdIdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void request() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdIdInfo info = null;
                try {
                    info = new AdIdInfo(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                } catch (Exception e) {
                    AdLog.e("AdIdRequester : " + Log.getStackTraceString(e));
                }
                final AdIdInfo result = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdid(result);
                    }
                });
            }
        }).start();
    }
}
