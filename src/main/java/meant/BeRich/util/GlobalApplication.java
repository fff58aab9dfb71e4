/*
 * Application class that starts the Kakao SDK and the cash button SDK once at process start and
 * keeps static handles to itself and its application context. getGlobalApplicationContext works
 * only after onCreate has run and before onTerminate clears the instance.
 */
package meant.BeRich.util;

import android.content.Context;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyModel;
import com.kakao.auth.KakaoSDK;

public class GlobalApplication extends androidx.multidex.MultiDexApplication {
    private static GlobalApplication instance;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static GlobalApplication getGlobalApplicationContext() {
        // Throws when instance is null, which means before onCreate or after onTerminate.
        if(instance == null)
            throw new IllegalStateException("This Application does not inherit com.kakao.GlobalApplication");
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Saved before the SDKs start, so code they trigger can already read getAppContext().
        appContext = getApplicationContext();
        instance = this;

        KakaoSDK.init(new KakaoSdkAdapter());

        // The notify model gets this application, false, a fixed label and two zero numbers, and
        // is then handed to CashButtonConfig with the END position.
        CashNotifyModel cashNotifyModel = new CashNotifyModel(this, false, "경품모아", 0, 0);
        CashButtonConfig.initializer(this, CashButtonPosition.END, cashNotifyModel);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }
}
