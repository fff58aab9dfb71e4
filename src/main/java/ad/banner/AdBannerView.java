/*
 * Hosts one ad's web content inside a RelativeLayout and runs its request life cycle. setData
 * stores the ad description and listener and, for full-screen ads shown outside a layout, sizes
 * the ad area from the screen. request then checks foreground state, the pass check and
 * connectivity before asking AdCallStore for clearance. After clearance it creates the web view on
 * the main thread, fetches an advertising id, restarts the config, package and location helpers
 * and builds the request parameters. Events and failure codes reach the listener by way of a
 * short-lived thread that posts back to the main-looper handler. Viewability and MRAID scroll
 * checkers report visibility changes to the web view, and destroy tears every helper down.
 */
package ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mmc.man.data.AdData;

import sdk.ads.api.AdListener;
import sdk.ads.api.VersionReporter;
import sdk.ads.api.adid.AdIdListener;
import sdk.ads.api.adid.AdIdRequester;
import sdk.ads.api.adid.info.AdIdInfo;
import ad.sdk.core.AdConstants;
import ad.sdk.core.AdLog;
import ad.sdk.core.AdUtil;
import ad.sdk.core.DisplayUtil;
import ad.sdk.core.MraidScrollChecker;
import ad.sdk.core.ViewabilityChecker;
import ad.request.AdCallStore;
import ad.request.AdRequestBuilder;
import ad.request.LocationHelper;
import ad.pkg.schedule.InitInfoScheduler;
import ad.pkg.schedule.PackageScheduler;
import ad.sdk.core.web.WebConfig;

public class AdBannerView extends RelativeLayout {
	/**
	 * Ad description stored by setData. It stays null until setData runs, and request then reports
	 * code 499 with "adData is null".
	 */
	private AdData adData;
    /**
     * Receives events and failure codes. It is package-private so the nested posters can read it
     * at dispatch time. While it is null, fireAdEvent and fireAdFailCode only log.
     */
    AdListener listener;

    /**
     * These three helpers are rebuilt in each advertising-id callback and are cancelled and nulled
     * by destroy.
     */
    private InitInfoScheduler configLoader;
    private PackageScheduler packageLoader;
    /**
     * Created only when the ad's isLocation is "1", and used by requestAd under the same
     * condition.
     */
    private LocationHelper gpsLocator;

    /**
     * Replaced by createWebView. destroy destroys and clears it only when removewebView is true.
     */
    private WebConfig    webView           = null;
    private Context        context           = null;
    private AdRequestBuilder adRequestHelper = null;
    /**
     * Every foreground request path sets this to false before it is handed to both schedulers.
     */
    private boolean        scheduleFlag      = false;
    /**
     * Guards addBannerView so the view is added only once. destroy resets it when it also removes
     * the web view.
     */
    private boolean  attached          = false;

    /**
     * Main-looper handler. Listener callbacks and web view creation are posted here.
     */
    Handler eventHandler = null;

    /**
     * Background-check code, "1" by default and changed by isUsedBackgroundCheck. It is used for
     * api modes 1 to 4 and passed to the web view setup.
     */
    private String  usedBackgroundCheck = "1";
    /**
     * Last built request parameters, rebuilt by requestAd and sendWebParam.
     */
    private String  baseParam           = "";
    private String  sspParam      = "";


	private ViewabilityChecker viewabilityChecker;

	private MraidScrollChecker mraidScrollChecker;

	/**
	 * MRAID viewable state: -1 means not yet reported, 1 means last reported visible and 0 means
	 * last reported hidden. bridgeMraidSetViewable is only called when this value changes, and
	 * destroy and request reset it to -1.
	 */
	private int mraidViewableState = -1;

    public boolean isUnload = false;
	
	/**
	 * Delegates with no attribute set.
	 */
	public AdBannerView(Context context) {
		this(context,null);
	}

    public static void init(Context context, Handler handler) {
    }

    /**
     * Constructor used for layout inflation; it delegates with default style 0.
     */
    public AdBannerView(final Context c, AttributeSet attrs) {
        this(c, attrs, 0);



    }

    /**
     * Keeps the context only when it is non-null. Later methods check it and report "Context is
     * null" instead of failing.
     */
    public AdBannerView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);

        if (c != null)
            context = c;
        else
            Log.e("MZ_", "admanview context is null");

        usedBackgroundCheck = "1";
        // Binding to the main looper lets worker threads, such as the ones started by the posters,
        // deliver callbacks on the UI thread whichever thread built the view.
        eventHandler = new Handler(Looper.getMainLooper());

    }
    
    /**
     * Re-runs both visibility percent checks so the state after resuming is measured again, then
     * resumes the web view.
     */
    public void onResume() {

		if (viewabilityChecker != null)
			viewabilityChecker.getViewPercentCheck();
		if (mraidScrollChecker != null)
			mraidScrollChecker.getViewPercentCheck();
		if (webView != null)
			webView.onResume();
	}

    /**
     * Only the web view is paused; the checkers stay in place.
     */
    public void onPause() {
        AdLog.devLog("admanview onPause");
        AdLog.d("admanview onPause");
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Reports a version event with mode code "-1", then runs a full destroy that includes the web
     * view.
     */
    public void onDestroy() {
        VersionReporter.showVersion(context, "admanview call ondestroy", adData, usedBackgroundCheck, "-1");
		destroy("ondestroy()", true);
    }
    
  
    /**
     * Steps run in this order: reset the MRAID state, drop both checkers, cancel the schedulers
     * and stop GPS. Each of these fields is nulled, so the next request must rebuild them. With
     * removewebView true it also destroys the web view, removes all children and clears attached
     * so addBannerView can add the view again.
     */
    public void destroy(final String methodName, final boolean removewebView) {
        AdLog.devLog("admanview destroy -> " + methodName);
        AdLog.d("admanview destroy -> " + methodName);

        mraidViewableState = -1;
        destroyViewability();
        destroyMraidScroll();
        stopScheduling();
        
        if (configLoader != null) {
        	configLoader.cancel();
        }
        configLoader = null;
        
        if (packageLoader != null) {
        	packageLoader.cancel();
        }
        packageLoader = null;
        
        if (gpsLocator != null) {
        	gpsLocator.stopUsingGPS();
        }
        gpsLocator = null;

        if (removewebView) {
            if (webView != null) {
                webView.onDestroy();
            }
            webView = null;

            removeAllViews();
            attached = false;
        }
    }
    
    /**
     * Nulls the field after destroying it, so a second call does nothing.
     */
    public void destroyViewability() {
		AdLog.e("destroyViewability");
		if (viewabilityChecker != null) {
			viewabilityChecker.destroy();
			viewabilityChecker = null;
		}
	}

	public void destroyMraidScroll() {
		AdLog.e("destroyMraidScroll");
		if (mraidScrollChecker != null) {
			mraidScrollChecker.destroy();
			mraidScrollChecker = null;
		}
	}

    /**
     * Each checker's remembered status is cleared before the focus change is forwarded, and a
     * fresh percent check then runs from that cleared status.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
		AdLog.e("onWindowFocusChanged hasWindowFocus : " + hasWindowFocus);
		if (viewabilityChecker != null) {
			viewabilityChecker.resetOldStatus();
			viewabilityChecker.onWindowFocusChanged(hasWindowFocus);
			viewabilityChecker.getViewPercentCheck();
		}
		if (mraidScrollChecker != null) {
			mraidScrollChecker.resetStatus();
			mraidScrollChecker.onWindowFocusChanged(hasWindowFocus);
			mraidScrollChecker.getViewPercentCheck();
		}
	}

    /**
     * Runs a full destroy, then sends a "destroy" event. This still reaches the listener because
     * destroy clears neither the listener nor eventHandler.
     */
    @Override
    protected void onDetachedFromWindow() {
        AdLog.devLog("banner : ondetachedfromwindow");
        AdLog.d("banner : ondetachedfromwindow");
        destroy("ondetachedfromwindow()", true);
        fireAdEvent(this, adData,"destroy", "destroy","");
        super.onDetachedFromWindow();
    }

    /**
     * Takes effect on the next request and on the next web view creation.
     */
    public void isUsedBackgroundCheck(String code) {
        usedBackgroundCheck = code;
    }

    /**
     * Any exception is caught and logged. A null ad fails at getIsInLayout, which leaves
     * adRequestHelper unset, and later requests will then fail with code 499.
     */
    public void setData(final AdData ad,final AdListener adlisten) {
        try {            
            adData  = ad;
            listener = adlisten;

            if (context != null) {
                // The ad area is recalculated only when the ad is not in a layout ("0") and is
                // full-screen (api mode "2").
                if ("0".equals(ad.getIsInLayout())) {
                    float deviceWidth = DisplayUtil
                            .getScreenWidthInDPs(context);
                    float deviceHeight = DisplayUtil
                            .getScreenHeightInDPs(context);
                    
                    AdLog.d(ad.toString());
                    AdLog.d("device width : " + deviceWidth);
                    AdLog.d("device height : " + deviceHeight);
                    
                    if ("2".equals(ad.getApiMode())) {
                        AdLog.d("전면광고는 내부적으로 다시 계산한다. ");
                        int popupWidth = 0;
                        int popupHeight = 0;

                        // The popup width comes from nearSize(160, deviceWidth) and the height is
                        // 1.5 times that width, cut to an int. If nearSize gave 320, the height
                        // would be 480. On a screen 400dp high, 480 exceeds 400, so the height is
                        // taken from nearSize(240, deviceHeight) instead and the width becomes
                        // that height divided by 1.5.
                        if ("1".equals(ad.isPopup())) {
                            float popupRatioWidth = AdUtil.nearSize(160, deviceWidth);
                            float popupRatioHeight = (int) (popupRatioWidth * 1.5);
                            if (popupRatioHeight > deviceHeight) {

                                popupRatioHeight = AdUtil.nearSize(240, deviceHeight);
                                popupRatioWidth = (float) (popupRatioHeight / 1.5);
                            }

                            popupWidth = (int) popupRatioWidth;
                            popupHeight = (int) popupRatioHeight;
                        } else {
                            // For a non-popup ad on a screen squatter than 2:3, the width shrinks
                            // to keep that ratio. For example, 800x1000dp gives 1000/800 = 1.25,
                            // so the width becomes 666 and the height stays 1000. A 360x640dp
                            // screen (ratio 1.78) keeps its full size.
                            if (deviceHeight / deviceWidth < 1.5)
                                deviceWidth = (int) (deviceHeight / 1.5);
                            popupWidth = (int) deviceWidth;
                            popupHeight = (int) deviceHeight;
                        }
                        
                        AdLog.d("inter width : " + popupWidth);
                        AdLog.d("inter height : " + popupHeight);
                        ad.setAdAreaWidth(popupWidth);
                        ad.setAdAreaHeight(popupHeight);
                    }

                }

                AdLog.d(ad.toString());
                // Built only when a context exists. sendWebParam and requestAd both depend on it.
                adRequestHelper = new AdRequestBuilder(context, ad);
            } else {
                Log.e("MZ_", "Context is null");
            }
        } catch (Exception e) {
        	AdLog.e("adSharedManager.checkAdCall : "+Log.getStackTraceString(e));            
        }
    }
    
    /**
     * Runs only for api mode "1" when a web view exists. It rebuilds both parameter strings from
     * the current shared advertising id and pushes them to the web view, and it is called from the
     * package scheduler's callback.
     */
    public void sendWebParam() {
        if ("1".equals(adData.getApiMode()) && webView != null) {
            try {
                baseParam = adRequestHelper.banner(AdConstants.adid, "base", true);
                sspParam = adRequestHelper.banner(AdConstants.adid, "ssp", true);
                webView.setDate(baseParam, sspParam);
            }catch (Exception e){
                AdLog.e("sendWebParam : "+Log.getStackTraceString(e));

            }

        }
    }

    private void stopScheduling(){

    }

    private void startLoading(){

    }

    /**
     * Each branch ends in a failure code or in the asynchronous chain. The failure codes are 499
     * (error), 1000 (no network), 2000 (pass check failed), 3000 (call refused by the interval
     * check) and 5000 (app in background). The outer try turns any unexpected exception into code
     * 499 with the stack trace.
     */
    public void request(Handler handler) {
            AdLog.e("AdManView request");
			mraidViewableState = -1;
        try {
            if (context != null) {
                // Starts at "1" and takes the configured code only for api modes 1 to 4. Any other
                // mode keeps "1".
                String useBackground = "1";

                if (adData != null) {
                    if ("1".equals(adData.getApiMode())) {
                        useBackground = usedBackgroundCheck;
                    } else if ("2".equals(adData.getApiMode())) {
                        useBackground = usedBackgroundCheck;
                    } else if ("3".equals(adData.getApiMode())) {
                        useBackground = usedBackgroundCheck;
                    } else if ("4".equals(adData.getApiMode())) {
                        useBackground = usedBackgroundCheck;
                    }
                }

                // The version report is skipped for full-screen mode "2" unless the ad is also in
                // a layout ("1").
                if (adData != null){
                    if (!"2".equals(adData.getApiMode())) {
                        VersionReporter.showVersion(context,"admanview call request",adData,useBackground,"-1");
                    }else{ // 전면 
                        if ("2".equals(adData.getApiMode()) && "1".equals(adData.getIsInLayout())){
                            VersionReporter.showVersion(context,"admanview call request",adData,useBackground,"-1");
                        }
                    }
                    final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean isBackground = AdUtil.isAppIsInBackground(context,useBackground);
                    AdLog.e("admanview 화면 켜짐상태");

                    // isBackground is computed with useBackground, so modes outside 1 to 4 always
                    // use check code "1".
                    if (!isBackground) {
                        AdLog.e("AdManView app foreground");
                        if (adData.passCheck()) {
                            if ("1".equals(adData.getApiMode())) {
                                scheduleFlag = false;
                            } else {
                                scheduleFlag = false;
                            }

                            // The same mode and layout rule as the version report decides whether
                            // startLoading runs.
                            if (!"2".equals(adData.getApiMode())) {
                                startLoading();
                            } else if ("2".equals(adData.getApiMode()) && "1".equals(adData.getIsInLayout())) {
                                startLoading();
                            }
                            AdLog.d("isonline : " + AdUtil.isOnline(context));

                            if (AdUtil.isOnline(context)) {
                                try {
                                    // A Handler built without a looper argument binds to the
                                    // calling thread's looper, so request must be called from a
                                    // thread that has one, such as the main thread.
                                    new AdCallStore().checkAdCall(context, adData, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            int isSuccess = msg.what;
                                            AdLog.d("isSuccess :::::::::::::::    " + isSuccess);
                                            // A what value of 1 is treated as clearance. Any other
                                            // value is reported as device_ad_interval with code
                                            // 3000.
                                            if (isSuccess == 1) {
                                                // createWebView only posts the creation to the main
                                                // handler. The null check before requestAd therefore
                                                // reports code 499 if the web view does not yet
                                                // exist when the id arrives.
                                                createWebView();
                                                new AdIdRequester(context, new AdIdListener() {
                                                    @Override
                                                    public void onAdid(AdIdInfo adid) {
                                                        // A null result keeps the previous value of the
                                                        // static, shared AdConstants.adid.
                                                        if (adid != null) {
                                                            AdConstants.adid = adid.getId();
                                                        }

                                                        // The previous helpers are stopped before the fields
                                                        // are replaced, so a repeated request does not leave
                                                        // older schedulers or GPS updates running.
                                                        if (configLoader != null) {
                                                            configLoader.cancel();
                                                        }

                                                        if (packageLoader != null) {
                                                            packageLoader.cancel();
                                                        }

                                                        if (gpsLocator != null) {
                                                            gpsLocator.stopUsingGPS();
                                                        }

                                                        // When isLocation is not "1", any older stopped
                                                        // locator stays in the field. requestAd uses it only
                                                        // when isLocation is "1".
                                                        if ("1".equals(adData.isLocation())) {
                                                            gpsLocator = new LocationHelper();
                                                        }

                                                        configLoader = new InitInfoScheduler();
                                                        packageLoader = new PackageScheduler();

                                                        // init must come before each loader's data call, and
                                                        // configLoader.data is read only after InifInfoData.
                                                        configLoader.init(context, adData);
                                                        configLoader.InifInfoData();
                                                        packageLoader.init(context, adData);
                                                        packageLoader.pkgData();

                                                        // PKG_TARGET_USE is a static flag shared across
                                                        // instances. It changes only when pkg_target_use is
                                                        // non-empty: "1" sets it true and any other value
                                                        // sets it false. Otherwise the flag keeps its
                                                        // earlier value.
                                                        if (configLoader.data != null) {
                                                            AdLog.d("Conf isn't null, request banner");
                                                            if (configLoader.data.getPkg_target_use() != null && !"".equals(configLoader.data.getPkg_target_use())) {
                                                                if ("1".equals(configLoader.data.getPkg_target_use())) {
                                                                    PackageScheduler.PackageConfig.PKG_TARGET_USE = true;
                                                                } else {
                                                                    PackageScheduler.PackageConfig.PKG_TARGET_USE = false;
                                                                }
                                                            }
                                                        }

                                                        configLoader.schedule(scheduleFlag, new InitInfoScheduler.ScheduleListener() {
                                                            @Override
                                                            public void OnSchedule() {
                                                                AdLog.d("Conf schedule OnSchedule" + PackageScheduler.PackageConfig.PKG_TARGET_USE);
                                                            }
                                                        });

                                                        // On each package schedule, fresh parameters are
                                                        // pushed to the web view through sendWebParam.
                                                        packageLoader.schedule(scheduleFlag, new PackageScheduler.ScheduleListener() {
                                                            @Override
                                                            public void OnSchedule() {
                                                                AdLog.d("Package schedule OnSchedule");
                                                                sendWebParam();
                                                            }
                                                        });

                                                        if (webView != null) {
                                                            requestAd();
                                                        } else {
                                                            fireAdFailCode(AdBannerView.this, adData, "error", "499", "webview is null");
                                                            AdLog.e("adSharedManager.checkAdCall : webview is null");
                                                        }
                                                    }
                                                }).request();
                                            } else {
                                                fireAdFailCode(AdBannerView.this, adData, "device_ad_interval", "3000", "");
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    fireAdFailCode(this, adData, "error", "499", Log.getStackTraceString(e));
                                    AdLog.e("adSharedManager.checkAdCall : " + Log.getStackTraceString(e));
                                }
                            } else {
                                fireAdFailCode(this, adData, "devicenetworkerror", "1000", "");
                            }
                        } else {
                            fireAdFailCode(this, adData, "device_setting_error", "2000", "");
                        }
                    } else {
                        AdLog.d("AdManView app background");
                        fireAdFailCode(this, adData, "app_lifecycle_back", "5000", "");
                    }
                }
                else {
                    fireAdFailCode(this, adData,"error", "499",  "adData is null");
                }
            }else {
                fireAdFailCode(this, adData,"error", "499",  "Context is null");
            }

        } catch (Exception e) {
            fireAdFailCode(this, adData, "error", "499", Log.getStackTraceString(e));
        	AdLog.e("adSharedManager.checkAdCall : "+Log.getStackTraceString(e));
        }
    }

    /**
     * Runs on the main thread. Any existing web view's area is removed from this layout and
     * destroyed before the replacement is built and added. A failure is reported with code 499.
     */
    private void createWebView() {
        AdLog.d("createWebView");
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView != null) {
                        removeView(webView.getWebviewArea());
                        webView.onDestroy();
                    }
                    webView = new WebConfig(context,adData);
                    webView.setting(AdBannerView.this,usedBackgroundCheck,listener);
                    addView(webView.getWebviewArea());
                }catch (Exception e){
                    fireAdFailCode(AdBannerView.this,adData, "error", "499", Log.getStackTraceString(e));
                    AdLog.e("createWebView : "+Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * When isLocation is "1", the location request starts first; it relies on the gpsLocator
     * created in the id callback under the same condition. Both parameter strings are then built
     * and handed to the web view together with the main handler. Exceptions here are only logged,
     * and no failure code is sent.
     */
    private void requestAd(){

        try {
            if ("1".equals(adData.isLocation())) {
                gpsLocator.reqeust(context,new LocationHelper.LocationChangeListener() {
                    @Override
                    public void onPermissionSetting() {
                        AdLog.devLog("admanview onpermissionsetting");
                        // Forwards a location permission prompt to the listener, together with the
                        // ad id.
                        listener.onPermissionSetting(AdBannerView.this,adData.getId());
                    }
                });

            }

            baseParam = adRequestHelper.banner(AdConstants.adid,"base",true);
            sspParam = adRequestHelper.banner(AdConstants.adid,"ssp",true);
            webView.request(baseParam,sspParam,adData,AdConstants.adid,eventHandler);
        } catch (Exception e) {
            AdLog.e("AdManview requestAD: "+Log.getStackTraceString(e));
        }

    }

    /**
     * Removing the view from its current parent first is required, because Android throws when a
     * view that already has a parent is added elsewhere. The attached flag makes repeat calls do
     * nothing until destroy clears it.
     */
    public void addBannerView(ViewGroup vg) {
        if (!attached) {
            if (getParent() != null)
                ((ViewGroup) getParent()).removeView(this);
            AdLog.devLog("admanview addBannerView");
            AdLog.d("admanview addBannerView");
            vg.addView(this);
            attached = true;
        }
    }

	/**
	 * Any previous viewability checker is dropped first. A new one is created only when
	 * viewabilityTime is positive, and checkMraidScroll runs in either case.
	 */
	public void checkViewability(final int viewabilityTime,final boolean isMraid) {
		
		destroyViewability();
		
		AdLog.d("AdManView : va viewability_time : " + viewabilityTime);
		
		if(viewabilityTime > 0){
			viewabilityChecker = new ViewabilityChecker(context);
			viewabilityChecker.setImpressionCheckTime(viewabilityTime);
			viewabilityChecker.setViewAbleListener(new ViewabilityChecker.ViewAbleListener() {

				@Override
				public void visible(int visibleRate) {
					AdLog.d("AdManView : va visible");
					if(webView != null){
						// The viewability checker reports MRAID visibility only for MRAID ads, and
						// only on a change to state 1.
						if(isMraid && mraidViewableState != 1) {
							mraidViewableState = 1;
							webView.bridgeMraidSetViewable(true);
						}
					}else {
						AdLog.e("viewability : visible mzWebview is null");
					}
				}

				@Override
				public void impression() {
					AdLog.d("AdManView : va impression");
					destroyViewability();
					if(webView != null){
                        webView.bridgeViewabilityCall();
                    }
				}

				@Override
				public void hide() {
					AdLog.d("AdManView : va hide");

					if (webView != null) {
						// The hidden state is sent only for MRAID ads, and only on a change to
						// state 0.
						if (isMraid && mraidViewableState != 0) {
							mraidViewableState = 0;
							webView.bridgeMraidSetViewable(false);
						}
					} else {
						AdLog.e("viewability : hide mzWebview is null");
					}
				}
			});

			reqeustViewability();
		}

		checkMraidScroll(isMraid);
	}

	/**
	 * Replaces any previous scroll checker. A new one is created and started on this view only
	 * when isMraid is true.
	 */
	public void checkMraidScroll(final boolean isMraid) {
		destroyMraidScroll();

		if(isMraid){
			mraidScrollChecker = new MraidScrollChecker(context);
			mraidScrollChecker.setMraidScrollListener(new MraidScrollChecker.MraidScrollListener() {

				@Override
				public void visible(int visibleRate) {
					AdLog.d("AdManView : mraidScrollcheck visible");
					if (webView != null) {
						// Shares mraidViewableState with the viewability checker, so whichever
						// checker sees a change first sends it and the other one skips it.
						if (mraidViewableState != 1) {
							mraidViewableState = 1;
							webView.bridgeMraidSetViewable(true);
						}
					} else {
						AdLog.e("MraidScrollListener : visible mzWebview is null");
					}
				}

				@Override
				public void percent(int percent) {
					// Every exposure percent is forwarded, with no change check.
					if(webView != null){
                        webView.bridgeExposureEvent(percent);
                    }else {
						AdLog.e("MraidScrollListener : percent mzWebview is null");
					}
				}


				@Override
				public void hide() {
					AdLog.d("AdManView : mraidScrollcheck hide");

					if (webView != null) {
						if (mraidViewableState != 0) {
							mraidViewableState = 0;
							webView.bridgeMraidSetViewable(false);
						}
					} else {
						AdLog.e("MraidScrollListener : hide mzWebview is null");
					}
				}
			});

			mraidScrollChecker.request(this);
		}else{
			AdLog.e("MraidScrollListener : isMraid is " + isMraid);
		}
	}

	/**
	 * Starts the viewability checker on this view, then asks the scroll checker, if present, for a
	 * visibility check.
	 */
	public void reqeustViewability() {
		AdLog.d("AdManView : reqeustViewability");
		if (viewabilityChecker != null) {
			AdLog.d("AdManView : Viewability reqeustViewability");
			viewabilityChecker.request(this);
		}

		if (mraidScrollChecker != null) {
			mraidScrollChecker.visibleCheck();
		}
	}

    /**
     * Needs both eventHandler and listener. The started thread only posts back to the main
     * handler, so the listener runs on the main thread after this call has returned.
     */
    private void fireAdEvent(final Object from,final AdData adData,final String type, final String status,
                                    final String jsonDataString) {
        AdLog.d("onAdEvent type "+type+" status "+status+" jsonDataString "+jsonDataString);
        if (eventHandler != null) {
            if(listener != null) {
                new Thread(new AdEventPoster(AdBannerView.this,adData,from,type,status,jsonDataString)).start();
            }else {
                AdLog.d("admanview : adlistener미적용");
                AdLog.devLog("admanview  adlistener미적용");
            }
        }else {
            AdLog.d("admanview : eventhandler is null");
            AdLog.devLog("admanview  eventhandler is null");
        }
    }

    /**
     * Follows the same delivery path as fireAdEvent, but the dispatched call is onAdFailCode.
     */
    private void fireAdFailCode(final Object from,final AdData adData,final String type, final String status,
                                       final String jsonDataString) {
        AdLog.w("AdManView mAdFailCode : type "+type);
        AdLog.w("AdManView mAdFailCode : status "+status);
        AdLog.w("AdManView mAdFailCode : jsonDataString "+jsonDataString);
        if (eventHandler != null) {
            if(listener != null) {
                new Thread(new AdFailPoster(AdBannerView.this,adData,from,type,status,jsonDataString)).start();
            }else {
                AdLog.w("admanview : adlistener미적용");
                AdLog.devLog("admanview : adlistener미적용");
            }
        }else {
            AdLog.w("admanview : eventhandler is null");
            AdLog.devLog("admanview : eventhandler is null");
        }
    }

    // Hands the ad event over to the main-thread handler, which calls the listener.
    static class AdEventPoster implements Runnable {
        /**
         * The owner is kept so that its handler and listener are read when dispatch runs, not when
         * the event was raised.
         */
        final AdBannerView owner;
        final AdData adData;
        final Object object;
        final String type;
        final String status;
        final String jsonDataString;

        AdEventPoster(AdBannerView owner,final AdData adData, final Object object, final String type, final String status,
                      final String jsonDataString) {
            this.owner = owner;
            this.adData = adData;
            this.object = object;
            this.type = type;
            this.status = status;
            this.jsonDataString = jsonDataString;
        }

        @Override
        public void run() {
            // Runs on the worker thread and posts the dispatcher to the owner's main-looper
            // handler.
            owner.eventHandler.post(new AdEventDispatcher(this));
        }

        /**
         * Runs on the main thread and passes the stored fields to the listener's onAdEvent.
         */
        static class AdEventDispatcher implements Runnable {
            final AdEventPoster poster;

            AdEventDispatcher(AdEventPoster poster) {
                this.poster = poster;
            }

            @Override
            public void run() {
                // Uses the ad's id, or the fixed id "examplebanner" when no ad data was given.
                if (poster.adData != null) {
                    poster.owner.listener.onAdEvent(poster.object, poster.adData.getId(), poster.type,
                            poster.status, poster.jsonDataString);
                }else {
                    poster.owner.listener.onAdEvent(poster.object, "examplebanner", poster.type,
                            poster.status, poster.jsonDataString);
                }
            }
        }

    }

    // Hands the failure code over to the main-thread handler, which calls the listener.
    static class AdFailPoster implements Runnable {
        /**
         * The owner supplies eventHandler and listener at dispatch time.
         */
        final AdBannerView owner;
        final AdData adData;
        final Object from;
        final String type;
        final String status;
        final String jsonDataString;

        AdFailPoster(AdBannerView owner,final AdData adData, final Object from, final String type, final String status,
                     final String jsonDataString) {
            this.owner = owner;
            this.adData = adData;
            this.from = from;
            this.type = type;
            this.status = status;
            this.jsonDataString = jsonDataString;
        }

        @Override
        public void run() {
            // Runs on the worker thread and posts the dispatcher to the owner's main-looper
            // handler.
            owner.eventHandler.post(new AdFailDispatcher(this));
        }

        /**
         * Runs on the main thread and passes the stored fields to the listener's onAdFailCode.
         */
        static class AdFailDispatcher implements Runnable {
            final AdFailPoster poster;

            AdFailDispatcher(AdFailPoster poster) {
                this.poster = poster;
            }

            @Override
            public void run() {
                // Uses the ad's id, or the fixed id "examplebanner" when adData is null, which
                // happens for failures reported before setData.
                if (poster.adData != null) {
                    poster.owner.listener.onAdFailCode(poster.from, poster.adData.getId(), poster.type,
                            poster.status, poster.jsonDataString);
                }else {
                    poster.owner.listener.onAdFailCode(poster.from, "examplebanner", poster.type,
                            poster.status, poster.jsonDataString);
                }
            }
        }

    }

  
}
