/*
 * Shows an ending ad in a dimmed dialog, using SpManager as the store between loading and showing.
 * build() sets up the window once FenneraSDK exists, and loadAd() resolves the unit id and runs
 * loadData(true). That call fetches a response and either caches it under Key.ENDING_CACHE_DATA or
 * hands it to mediation. show() then takes the cached response, a random shortcut ad or the
 * mediation adapter, and showAd posts AdViewPopulator to the main thread. The package-private
 * fields are shared with AdViewPopulator and its listeners.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennera.manager.AdapterObject;
import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraCommonAdCallback;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;
import com.fennera.sdk.callback.iFenneraMediationCallback;

import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndingDialog extends Dialog implements View.OnClickListener {
	//UI variable
	ImageView adImage;
	/**
	 * The container that showAd empties and AdViewPopulator inflates into. It stays null until
	 * setupWindow gets past its FenneraSDK wait.
	 */
	LinearLayout endingLayout;
	/**
	 * Set by BaconViewSetup; AdClickListener schedules the shortcut log only while it is checked.
	 */
	CheckBox baconCheck;
	//Data variable
	boolean fullType, baconLogSent;
	/**
	 * Receives load results, open, click and close events; when it is null, several close paths
	 * finish the Activity instead.
	 */
	iFenneraEndingPopupCallback adListener = null;
	/**
	 * Cleared before each product-image load and set by AdImageCallback.onBitmapLoaded;
	 * ImageRetryRunnable skips its retry once it is true.
	 */
	boolean imageLoaded;

	// Mediation
	private MediationManager mediationManager;
	private iFenneraMediationCallback mediationCallback;
	/**
	 * Set only by the mediation onAdAdapter callback and cleared when a plain response is cached.
	 * While it is set and its name lacks "fennera", show() delegates to it.
	 */
	private AdapterObject mediationAdapter;

	/**
	 * Filled from Key.FENNERA_MEDIA_ENDING_S_VALUE in loadAd when empty. It is sent as the "s"
	 * parameter and used in the impression path when the ad has no "s".
	 */
	private String unitId = null;
	final Context context;
	Picasso imageLoader;
	private int imageSizeLimit = -1;
	private final AtomicInteger retryCount = new AtomicInteger(0);
	/**
	 * The fenneraInfo of client[0] from the last regular response; the mark click listener is
	 * attached only when it is non-empty.
	 */
	String fenneraInfo;

	/**
	 * Whether shortcut ads may replace regular ones. It is computed in checkBaconState, updated by
	 * the checkbox, and turned off in loadData when the shortcut list is empty.
	 */
	boolean baconCheckable;


	public EndingDialog(Context context) {
		super(context, R.style.ThemeDim);
		this.context = context;
	}

	public EndingDialog(Context context, iFenneraEndingPopupCallback adListener) {
		super(context, R.style.ThemeDim);
		this.context = context;
		this.adListener = adListener;
	}

	/**
	 * True only when the stored popup type is SHORTCUT, the stored checkbox flag is true and a
	 * bacon S value exists. For example, SHORTCUT with an unticked checkbox gives false, and any
	 * other popup type leaves it false.
	 */
	private void checkBaconState() {
		baconCheckable = false;
		String ending_check = SpManager.getString(context, "Key.ENDING_POPUP_TYPE");
		if (!TextUtils.isEmpty(ending_check) && ending_check.equals(Key.ENDING_TYPE.SHORTCUT.toString())) {
			baconCheckable = true;
			if (!SpManager.getBoolean(context, "Key.BACON_ENDING_CHECKABLE")) {
				baconCheckable = false;
			}
			if (TextUtils.isEmpty(SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE"))) {
				baconCheckable = false;
			}
		}
	}

	/**
	 * With isBacon the response object is itself the ad; otherwise the ad is data[0] of client[0].
	 * Any exception dismisses the dialog and reports the failure to the listener.
	 */
	private void showAd(JSONObject responseObject, boolean isBacon) {
		try {
			String target = "";
			LogPrint.d("ending data : " + responseObject.toString());
			if (null != endingLayout) {
				endingLayout.removeAllViews();
			}
			// Alternates the source: showing a regular ad stores true so the next show() picks a
			// shortcut ad. Showing a shortcut ad stores false, so the one after goes back to the
			// cache.
			if (baconCheckable) {
				SpManager.setBoolean(context, "Key.BACON_ENDING_VISIBLE", !isBacon);
			}
			if (null != context) {
				LogPrint.d("ending popup updatUI show!!!");

				JSONArray resultData = null;
				JSONObject responseData = responseObject;

				if (!isBacon) {
					// A missing client or data array throws JSONException, which the catch below
					// turns into a dismiss plus onLoadedAdInfo(false, message).
					responseData = responseObject.getJSONArray("client").getJSONObject(0);
					fenneraInfo = responseData.optString("fenneraInfo");
					resultData = responseData.getJSONArray("data");
					target = responseData.optString("target");
				}

				// Bacon data has no result list
				if (resultData != null && resultData.length() == 0) {
					if (null != adListener) {
						adListener.onLoadedAdInfo(false, "No fill");
					}
					// Returns before super.show, so an empty data array never opens the dialog.
					return;
				}
				// Calls Dialog.show directly, since this class's show() would read the cache
				// again.
				super.show();
				if (adListener != null) {
					adListener.onOpened();
				}
				// imageLoader is built with RGB_565 on the first showAd and reused. AdViewPopulator
				// and the image callbacks read it from this field.
				if (imageLoader == null) {
					imageLoader = new Picasso.Builder(context).defaultBitmapConfig(Bitmap.Config.RGB_565).build();
				}
				responseData = isBacon ? responseData : resultData.getJSONObject(0);
				String pCode = responseData.optString("pcode");
				// An ad without "s" falls back to unitId in the impression path.
				String sValue = TextUtils.isEmpty(responseData.optString("s")) ? unitId : responseData.optString("s");
				String site_url = responseData.optString("site_url");
				String user_id = responseData.optString("user_id");

				// Shortcut ads build the landing URL from drc_link with the stored AUID and
				// bacon_drc=Y appended; regular ads use purl as given.
				String purl = isBacon ? responseData.optString("drc_link") + "&au_id=" + SpManager.getString(context, "Key.AUID") + "&bacon_drc=Y" : responseData.optString("purl");//(Not Bacon), purl
				String site_name = isBacon ? URLDecoder.decode(responseData.optString("site_title"), "UTF-8") : responseData.optString("site_name");
				// For regular ads the site code is the sc query parameter of purl. Shortcut fields
				// are URL-decoded, and a decoding error reaches the catch below.
				String site_code = isBacon ? URLDecoder.decode(responseData.optString("site_code"), "UTF-8") : CommonUtils.getParameter(purl, "sc");

				String pixel = responseData.optString("increaseViewKey");
				// apFequency
				if (purl.contains("adgubun=AT") && !(TextUtils.isEmpty(site_code))) {
					CommonUtils.setApFrequency(context, site_code);
				}
				if (!TextUtils.isEmpty(pixel)) {
					String trcLogUrl = "www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + sValue + "/VIEW";
					Utils.sendAdImpression(context, trcLogUrl, pixel, target, 1);
				}

				Handler handler = new Handler(Looper.getMainLooper());
				// Posted to the main looper, so the views are filled after showAd returns and
				// after the dialog is shown.
				handler.post(new AdViewPopulator(this, pCode, responseData,
						site_name, isBacon, purl, site_url, user_id, site_code));
			} else {
				LogPrint.d("ending popup context error!!!");
				dismiss();
				if (null != adListener) {
					adListener.onLoadedAdInfo(false, "Activity finish or context error");
				} else {
					((Activity) context).finish();
				}
			}

		} catch (Exception e) {
			e.toString();
			dismiss();
			if (null != adListener) {
				adListener.onLoadedAdInfo(false, e.toString());
			}
		}
	}

	/**
	 * Navigation Check (no hardware menu and back key)
	 */
	private boolean isSoftNavigationNeeded(){
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		return !hasMenuKey && !hasBackKey ;
	}

	/**
	 * Retries every 1000 ms with no limit until FenneraSDK.get returns non-null. The layout and
	 * endingLayout stay null until then.
	 */
	private void setupWindow() {
		FenneraSDK fenneraSDK = FenneraSDK.get(context);
		if(fenneraSDK==null){
			(new Handler()).postDelayed(new Runnable() {
				public void run() {
					setupWindow();
				}
			}, 1000);
			return;
		}
		// Must run before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The full type keeps the theme's window size and wires only btn_layout. The other type
		// wires okBtn and closeBtn and resizes the window.
		if (fullType) {
			setContentView(R.layout.fennera_fullending_popup);
			findViewById(R.id.btn_layout).setOnClickListener(this);
		} else {
			setContentView(R.layout.fennera_ending_popup);
			findViewById(R.id.okBtn).setOnClickListener(this);
			findViewById(R.id.closeBtn).setOnClickListener(this);

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if(getWindow()!=null) {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				// Example at density 3 (60 dp = 180 px, 120 dp = 360 px): a 1080 x 1920 px screen
				// gives 900 px wide and 1560 px high, less the navigation bar height on
				// soft-navigation devices.
				params.width = dm.widthPixels - Utils.convertDpToPx(context, 60);
				params.height = dm.heightPixels - Utils.convertDpToPx(context, 120);

				if (isSoftNavigationNeeded()) {
					params.height = params.height - Utils.getNavigationBarHeight(context);
				}

				float dimValue = SpManager.getFloat(context);
				if(dimValue < 0.0){
					params.dimAmount = 0.6f;
				}else{
					params.dimAmount = dimValue;
				}
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(params);
			}
		}
		endingLayout = (LinearLayout) findViewById(R.id.t_layout);

		// Each build discards any cached response, so show() only displays data fetched after the
		// build.
		SpManager.setString(context, "Key.ENDING_CACHE_DATA", "");
		checkBaconState();
	}

	/**
	 * [SDK] 전면팝업 (엔딩팝업 + Bacon)
	 * @return EndingDialog
	 * @함수명   : build
	 */
	public EndingDialog build() {
		// Returns at once even when setupWindow has deferred itself to wait for FenneraSDK.
		setupWindow();
		return this;
	}

	/**
	 * [SDK] 전면팝업 (엔딩팝업 + Bacon)
	 * @함수명   : close
	 */
	public void close() {
		if (isShowing()) {
			dismiss();
			if (adListener != null) {
				adListener.onClosed();
			}
		}
	}

	/**
	 * [SDK] 전면팝업 광고 유무 체크
	 * @return true (로드된 광고 있음), false (로드된 광고 없음)
	 * @함수명   : isLoaded
	 **/

	public boolean isLoaded() {
		// True when shortcut ads are enabled, a response is cached, or a mediation adapter exists;
		// loadData(true) fills the cache and the adapter.
		return baconCheckable
				|| !TextUtils.isEmpty(SpManager.getString(context, "Key.ENDING_CACHE_DATA"))
				|| (mediationAdapter != null);
	}

	/**
	 * [SDK] 전면팝업 데이터 로딩
	 * @함수명   : loadAd
	 **/

	public void loadAd() {
		// Retry delays grow as count x 300 ms: 300, 600 and so on up to 1800 ms, for six retries.
		// The seventh call sees a count above 5, resets it and reports Empty UnitId.
		if (retryCount.get() > 5) {
			retryCount.getAndSet(0);
			if (adListener != null) {
				adListener.onLoadedAdInfo(false, "Empty UnitId");
			}
			return;
		}
		if (TextUtils.isEmpty(unitId)) {
			unitId = SpManager.getString(getContext(), "Key.FENNERA_MEDIA_ENDING_S_VALUE");
		}
		if (TextUtils.isEmpty(unitId)) {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					loadAd();
				}
			};
			handler.postDelayed(runnable, retryCount.incrementAndGet() * 300);
		} else {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					loadData(true);
				}
			};
			// loadData(true) is the silent preload: it caches or prepares an ad without showing
			// it.
			handler.postDelayed(runnable, 10);
		}
	}

	@Override
	public void onBackPressed() {
		// Sends BACKKEY_CLOSE then onClosed. Unlike okBtn, this never finishes the Activity.
		dismiss();
		if (null != adListener) {
			adListener.onClickEvent(Key.ENDING_KEYCODE.BACKKEY_CLOSE);
			adListener.onClosed();
		}
	}

	@Override
	public void onClick(View v) {
		// okBtn and btn_layout finish the Activity when there is no listener. closeBtn never does,
		// and it clears endingLayout only when a listener exists.
		if (v.getId() == R.id.okBtn) {
			dismiss();
			if (null != adListener) {
				adListener.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
				adListener.onClosed();
				return;
			}
			((Activity) context).finish();
		} else if (v.getId() == R.id.closeBtn) {
			dismiss();
			if (null != adListener) {
				adListener.onClickEvent(Key.ENDING_KEYCODE.CANCEL);
				adListener.onClosed();
				endingLayout.removeAllViews();
			}
		} else if (v.getId() == R.id.btn_layout) {
			// With a listener the dismiss is delayed 200 ms; without one, the dismiss below runs
			// at once and this delayed dismiss follows.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 200);
			if (null != adListener) {
				adListener.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
				adListener.onClosed();
				return;
			}
			dismiss();
			((Activity) context).finish();
		}
	}

	/**
	 * [SDK] 전면팝업 리스너 설정
	 * @함수명   : setAdListener
	 * @param adListener : iFenneraEndingPopupCallback
	 **/

	public void setAdListener(iFenneraEndingPopupCallback adListener) {
		this.adListener = adListener;
	}

	/**
	 * [SDK] 전면팝업 이미지 사이즈 설정
	 * @함수명   : setImageSizeLimit
	 * @param imageSizeLimit : int
	 * @return EndingDialog
	 **/
	public EndingDialog setImageSizeLimit(int imageSizeLimit) {
		this.imageSizeLimit = imageSizeLimit;
		return this;
	}

	/**
	 * [SDK] 전면팝업 형태 설정 (FULL, SHORTCUT)
	 * @함수명   : setType
	 * @param type : Key.ENDING_TYPE
	 * @return EndingDialog
	 **/

	public EndingDialog setType(Key.ENDING_TYPE type) {
		// Must be called before build, since setupWindow reads fullType. FULL only sets fullType,
		// SHORTCUT is persisted for checkBaconState, and other types change nothing; neither type
		// clears the other's effect.
		if (type == Key.ENDING_TYPE.FULL) fullType = true;
		else if (type == Key.ENDING_TYPE.SHORTCUT)
			SpManager.setString(context, "Key.ENDING_POPUP_TYPE", type.toString());
		return this;
	}

	/**
	 * [SDK] 광고 unitid 세팅
	 * @param unitId : 현재 광고의 고유번호 Id 값입니다.
	 * @return EndingDialog
	 * @함수명   : setUnitId
	 **/
	public EndingDialog setUnitId(String unitId) {
		this.unitId = unitId;
		return this;
	}

	/**
	 * [SDK] 전면팝업 화면 표시
	 * @함수명   : show
	 **/
	@Override
	public void show() {
		// The dialog renders the ad itself when there is no adapter or the adapter name contains
		// "fennera". Otherwise the adapter shows it after 10 ms.
		if ((mediationAdapter == null) || mediationAdapter.getName().contains("fennera")) {
			setCancelable(SpManager.getBoolean(context, "Key.ENDING_POPUP_CANCELABLE"));
			// The shortcut branch runs showAd at once; the cache branch posts it to the main
			// looper.
			if (baconCheckable && SpManager.getBoolean(context, "Key.BACON_ENDING_VISIBLE")) {
				String responseObject = SpManager.getString(context, "Key.BACON_URL_LIST_DATA");
				if (!TextUtils.isEmpty(responseObject)) {            // Cache 데이터 여부에 따라
					String ad = Utils.getRandomBacon(responseObject);  // Bacon Data 세팅
					if (!TextUtils.isEmpty(ad)) {
						baconLogSent = false;
						try {
							showAd(new JSONObject(ad), true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (null != adListener) {
						adListener.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
					}
				}
			} else {
				final String responseObject = SpManager.getString(context, "Key.ENDING_CACHE_DATA");
				if (!TextUtils.isEmpty(responseObject)) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// The cache is cleared before showAd, so each cached response is
								// shown once; a second show() without a new load reports empty
								// data.
								SpManager.setString(context, "Key.ENDING_CACHE_DATA", "");
								showAd(new JSONObject(responseObject), false);
							} catch (JSONException e) {
								e.toString();
							}
						}
					});
				} else {
					if (null != adListener) {
						adListener.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
					}
				}
			}
		} else {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mediationAdapter.show();
				}
			};
			handler.postDelayed(runnable, 10);
		}
	}

	/**
	 * With isSilent true this is the preload from loadAd, which only caches and reports. With
	 * false it shows an ad at once, from a shortcut ad, the cache or a new request.
	 */
	protected void loadData(final boolean isSilent) {
		if (baconCheckable && SpManager.getBoolean(context, "Key.BACON_ENDING_VISIBLE")) {
			String responseObject = SpManager.getString(context, "Key.BACON_URL_LIST_DATA");
			if (isSilent) {
				if (Utils.getBaconCount(responseObject) >= 1) {        // Cache 데이터 여부에 따라
					if (null != adListener) {
						adListener.onLoadedAdInfo(true, "");
					}
					return;
				} else {
					// In silent mode with no shortcut ads, this turns them off for this dialog,
					// persists that, and falls through to the regular path.
					baconCheckable = false;
					SpManager.setBoolean(context, "Key.BACON_ENDING_VISIBLE", false);
				}
			} else {
				if (!TextUtils.isEmpty(responseObject)) {            // Cache 데이터 여부에 따라
					String ad = Utils.getRandomBacon(responseObject);  // Bacon Data 세팅
					if (!TextUtils.isEmpty(ad)) {
						baconLogSent = false;
						try {
							showAd(new JSONObject(ad), true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
		}
		//보여질때마다 1시간 체크하기
		if (System.currentTimeMillis() > SpManager.getLong(context, "Key.ENDING_CACHE_DATA_TIME") + 3600000L) {
			// Reached once the clock passes the stored time T plus 3600000 ms (one hour); for
			// example, T + 3600001 clears the cache.
			SpManager.setString(context, "Key.ENDING_CACHE_DATA", "");
		}

		String responseObject = SpManager.getString(context, "Key.ENDING_CACHE_DATA");
		if (!TextUtils.isEmpty(responseObject)) {
			// A silent call with a cached response returns without calling adListener, since
			// isLoaded already reports it.
			if (isSilent) {
				dismiss();
				return;
			}
			try {
				showAd(new JSONObject(responseObject), false);
				SpManager.setString(context, "Key.ENDING_CACHE_DATA", "");
			} catch (JSONException e) {
				e.toString();
			}
			return;
		}
		if (!Utils.isConnectNetwork(context)) {
			if (null != adListener) {
				adListener.onLoadedAdInfo(false, "noConnectNetwork");
				dismiss();
			} else {
				dismiss();
				if (!isSilent) {
					((Activity) context).finish();
				}
			}
			return;
		}

		final Map<String, String> map = CommonUtils.getDefaultParams(context);
		map.put("s", unitId);

		// The response arrives in this callback, which may run after loadData has returned.
		CommonUtils.requestAdData(context, unitId, map, false, imageSizeLimit, false, new iFenneraCommonAdCallback() {
			@Override
			public void onLoadedFenneraAdData(boolean success, JSONObject responseData, String errorMsg) {
				if (success) {
					if (!isSilent) {
						showAd(responseData, false);
						return;
					} else {
						// With Key.useMediation the response goes to MediationManager, created on
						// first use and re-initialized on later loads with the same callback.
						if (Key.useMediation) {
							if (null == mediationManager) {
								mediationManager = new MediationManager(context, responseData, "ENDING");
								mediationCallback = new iFenneraMediationCallback() {
									@Override
									public void onLoadedAdData(String result, AdapterObject adapter) {
										if (TextUtils.isEmpty(result)) {
											if (null != adListener) {
												adListener.onLoadedAdInfo(false, "No fill");
											}
										} else {
											try {
												JSONObject responseData = new JSONObject(result);
												JSONArray resultData = responseData.getJSONArray("client");
												responseData = resultData.getJSONObject(0);
												// A length of 0 means no fill. A parse error is only
												// printed, and the raw result is still cached.
												int adLength = responseData.optInt("length");
												if (0 == adLength) {
													if (null != adListener) {
														adListener.onLoadedAdInfo(false, "No fill");
													}
													return;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Stores the response and its time for show() and for
											// the one-hour check in loadData.
											SpManager.setString(context, "Key.ENDING_CACHE_DATA", result);
											SpManager.setLong(context, "Key.ENDING_CACHE_DATA_TIME", System.currentTimeMillis());

											mediationAdapter = null;
											if (null != adListener) {
												adListener.onLoadedAdInfo(true, "");
											}
										}
									}

									@Override
									public void onAdImpression() {

									}

									@Override
									public void onAdAdapter(AdapterObject adapter) {
										SpManager.setString(context, "Key.ENDING_CACHE_DATA", "");
										mediationAdapter = adapter;
										if (null != adListener) {
											adListener.onLoadedAdInfo(true, "");
										}
									}

									@Override
									public void onAdFailedToLoad(String errorMsg) {
										if (null != adListener) {
											adListener.onLoadedAdInfo(false, "No fill");
										}
										mediationAdapter = null;
									}

									@Override
									public void onAdCancel() {
										if (null != adListener) {
											adListener.onClickEvent(Key.ENDING_KEYCODE.BACKKEY_CLOSE);
										}
									}

									@Override
									public void onAdClicked() {
										if (null != adListener) {
											adListener.onClickEvent(Key.ENDING_KEYCODE.ADCLICK);
										}
									}

									@Override
									public void onAdClosed() {
										if (null != adListener) {
											adListener.onClickEvent(Key.ENDING_KEYCODE.CANCEL);
										}
									}

									@Override
									public void onAppFinish() {
										if (null != adListener) {
											adListener.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
										}
									}
								};
							} else {
								mediationManager.init(responseData);
							}
							mediationManager.LoadMediation(mediationCallback);
						} else if (responseData.length() == 0) {
							if (null != adListener) {
								adListener.onLoadedAdInfo(false, "No fill");
							}
						} else {
							// Without mediation, a non-empty response is cached and
							// mediationAdapter is cleared, so show() reads the cache.
							SpManager.setString(context, "Key.ENDING_CACHE_DATA", responseData.toString());
							SpManager.setLong(context, "Key.ENDING_CACHE_DATA_TIME", System.currentTimeMillis());

							mediationAdapter = null;
							if (null != adListener) {
								adListener.onLoadedAdInfo(true, "");
							}
						}
					}
				} else {
					// A failed request with no listener dismisses and, when not silent, finishes
					// the Activity; with a listener it reports errorMsg.
					if (adListener == null) {
						dismiss();
						if (!isSilent) {
							((Activity) context).finish();
						}
						return;
					} else {
						adListener.onLoadedAdInfo(false, errorMsg);
					}
				}
				// Reached by every outcome except a non-silent success and a failure without a
				// listener, both of which return above.
				dismiss();
			}
		});
	}
}
