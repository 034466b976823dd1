package com.melredor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melredor.MelreDorUser;
import com.melredor.sdk.ball.FloatingView;
import com.melredor.sdk.ball.MLFloatClickListener;
import com.melredor.sdk.ball.FloatingMagnetView;
import com.melredor.sdk.verify.MelreDorToken;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK core (also reached as com.melredor.MelreDorSDK). It holds the activity, the params of
 * assets/mlv2_config.properties, an in-memory cache, the game's listener, the login token and the
 * activity callback, and forwards the activity lifecycle to that callback.
 */
public class MLSDK {

	private static final String TAG = "MLSDK";
	private static MLSDK instance;

	private Activity context;
	private MLSDKParams developInfo;
	private MelreDorListener listener;
	private MLActivityCallbackAdapter activityCallback;
	private MelreDorToken tokenData;
	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/** Values live for this process only; a key never set reads as null. */
	private final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

	private MLSDK() {
	}

	public static MLSDK getInstance() {
		if (instance == null) {
			instance = new MLSDK();
		}
		return instance;
	}

	/**
	 * Keeps the activity, loads the config params and counts this visit. The user plugin (whose
	 * constructor runs the channel init and reports code 1) is created from the main thread's queue,
	 * so the listener the game sets right after init already receives that result.
	 */
	public void init(Activity activity) {
		this.context = activity;
		this.developInfo = MLV2PluginFactory.getInstance().getSDKParams(activity);
		SharedPreferences prefs = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
		prefs.edit().putInt("vists", prefs.getInt("vists", 0) + 1).commit();
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				MelreDorUser.getInstance().init();
			}
		});
	}

	public MLSDKParams getSDKParams() {
		return developInfo;
	}

	public Activity getContext() {
		return context;
	}

	public void setSDKListener(MelreDorListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(MLActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void setCache(String key, String value) {
		cache.put(key, value);
	}

	public String getCache(String key) {
		return cache.get(key);
	}

	public void runOnMainThread(Runnable runnable) {
		mainThreadHandler.post(runnable);
	}

	// ------------------------------------------------------------------ results to the game

	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult code:" + code + " msg:" + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	/**
	 * The login is verified: map holds the server's login data, either as the JSON text under
	 * "LoginSuc" (external verify) or as its entries. The access token and guest flag are cached
	 * for the bind and register screens, the token is built and passed to the game, and the
	 * floating button appears when the init flags asked for it.
	 */
	public void onLoginResult(Map map) {
		try {
			JSONObject data = map.get("LoginSuc") != null ? new JSONObject(map.get("LoginSuc").toString())
					: new JSONObject(map);
			setCache("accessToken", data.optString("accessToken"));
			setCache("guestFlag", "" + data.optInt("guestFlag"));
			Map<String, String> extData = new HashMap<String, String>();
			JSONObject ext = data.optJSONObject("extData");
			if (ext != null) {
				Iterator<String> keys = ext.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					extData.put(key, ext.optString(key));
				}
			}
			String userId = data.optString("userId");
			tokenData = new MelreDorToken(userId, data.optString("chUserId", userId),
					data.optString("userToken", data.optString("accessToken")), map, extData);
		} catch (JSONException e) {
			e.printStackTrace();
			tokenData = new MelreDorToken(null, null, null, map, new HashMap<String, String>());
		}
		if (listener != null) {
			listener.onLoginResult(map);
			listener.onAuthResult(tokenData);
		}
		if ("true".equals(getCache("showFloatView"))) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					FloatingView floatingView = FloatingView.get(context);
					floatingView.setClickListener(new MLFloatClickListener() {
						@Override
						public void onClick(FloatingMagnetView magnetView) {
							if (MelreDorUser.getInstance().isSupport("showAccountCenter")) {
								MelreDorUser.getInstance().showAccountCenter();
							}
						}
					});
					floatingView.show();
				}
			});
		}
	}

	public void onLogout() {
		clearLogin();
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onSwitchAccount() {
		clearLogin();
		if (listener != null) {
			listener.onSwitchAccount();
		}
	}

	public void onCustomData(String data) {
		if (listener != null) {
			listener.onCustomData(data);
		}
	}

	/** Forgets the login: its token and what onLoginResult cached for the bind and register screens. */
	private void clearLogin() {
		tokenData = null;
		setCache("accessToken", null);
		setCache("guestFlag", null);
		hideFloatView();
	}

	private void hideFloatView() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (context != null) {
					FloatingView.get(context).hide();
				}
			}
		});
	}

	public MelreDorToken getUToken() {
		return tokenData;
	}

	/** The channel's own user id from the last login, or null before login. */
	public String getSDKUserID() {
		return tokenData == null ? null : tokenData.getSdkUserID();
	}

	// ------------------------------------------------------------------ messages

	public void showDialog(final String msg) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (context == null || context.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null)
						.create().show();
			}
		});
	}

	public void showTips(final String msg) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (context != null) {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	// ------------------------------------------------------------------ config and device

	/** MLSDK_CHANNEL from the config, 0 when absent. */
	public int getCurrChannel() {
		return developInfo != null && developInfo.contains("MLSDK_CHANNEL") ? developInfo.getInt("MLSDK_CHANNEL") : 0;
	}

	/** MLSDK_CHANNEL_BID: the package id of this channel build, sent as X-App-PackId. */
	public String getCurrChannelBid() {
		return developInfo == null ? null : developInfo.getString("MLSDK_CHANNEL_BID");
	}

	public String getAppKey() {
		return developInfo == null ? null : developInfo.getString("MLSDK_APPKEY");
	}

	public String getMainURL() {
		return developInfo == null ? null : developInfo.getString("MLSDK_URL");
	}

	/** The configured RSA public key, used when no external server hands one out. */
	public String getPublicKey() {
		return developInfo == null ? null : developInfo.getString("MLSDK_PUBLICKEY");
	}

	public boolean isOverseasChannel() {
		return developInfo != null && developInfo.getBoolean("MLSDK_OVERSEAS");
	}

	public String getPackageName() {
		return context == null ? null : context.getPackageName();
	}

	/** How many times the SDK was started on this device, this start included. */
	public int getVists() {
		return context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE).getInt("vists", 0);
	}

	/** The application's meta-data from the manifest, null when it has none. */
	public Bundle getMetaData() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The phone's device id when readable, else the Android id, else an id made once for this
	 * install and kept in the preferences.
	 */
	public String getImei(Context ctx) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Log.d(TAG, "device id not readable: " + e.getMessage());
		}
		if (imei == null || imei.length() == 0) {
			imei = MLSDKTools.getAndroidID(ctx);
		}
		if (imei == null || imei.length() == 0) {
			SharedPreferences prefs = ctx.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
			imei = prefs.getString("deviceId", null);
			if (imei == null) {
				imei = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("deviceId", imei).commit();
			}
		}
		return imei;
	}

	/** The Google advertising id; it blocks, so call it off the main thread. Null when unavailable. */
	public String getAdVertisingID(Context ctx) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
		} catch (Exception e) {
			Log.e(TAG, "advertising id: " + e.getMessage());
			return null;
		}
	}

	// ------------------------------------------------------------------ activity lifecycle

	public void onCreate() {
		if (activityCallback != null) {
			activityCallback.onCreate();
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	public void onBackPressed() {
		if (activityCallback != null) {
			activityCallback.onBackPressed();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallback != null) {
			activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
