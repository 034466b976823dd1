package com.solnomex.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;

/**
 * Entry point of the account screens. Login shows the first-run terms screen until both terms are
 * accepted, then tries auto login with the stored refresh token, and otherwise opens LoginActivity.
 * Every login path reports through loginCallBack.
 */
public class HWGame {

	private static final String TAG = "HWGame";

	/** Web client id for Google sign-in, from the SDK params. */
	public static String google_web_client_id;
	/** The "AccountMsg" preferences shared with the account screens. */
	public static SharedPreferences loginpreferences;
	/** Receives every login result; set by Login. */
	public static OnLoginListener loginCallBack;
	/** Auto login is allowed; a logout turns it off until the next successful login. */
	public static boolean autoLogin = true;
	/** True while AutoLoginThread waits for the server. */
	public static boolean isAutoLogining = false;

	/**
	 * Keeps the Google web client id and opens the account preferences. The billing key and
	 * product ids go to the billing SDK elsewhere; the listener is set by Login.
	 */
	public static void init(Activity activity, String googleWebClientId, String googleBillPubKey,
			String productIds, OnLoginListener listener) {
		google_web_client_id = googleWebClientId;
		loginpreferences = activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
	}

	public static void Login(Activity activity, OnLoginListener listener) {
		loginCallBack = wrap(listener);
		if (isAutoLogining) {
			Log.d(TAG, "auto login already running");
			return;
		}
		// The terms count as accepted only once ServiceFirstActivity stored both flags.
		boolean termsAccepted = loginpreferences.getBoolean("fwService", false)
				&& loginpreferences.getBoolean("praService", false);
		if (!termsAccepted) {
			Intent intent = new Intent(activity, ServiceFirstActivity.class);
			activity.startActivity(intent);
			return;
		}
		String refreshToken = loginpreferences.getString("refreshToken", "");
		if (autoLogin && refreshToken != null && refreshToken.length() > 0) {
			new AutoLoginThread(activity).start();
			return;
		}
		startActivity(activity);
	}

	/**
	 * Opens the login choice screen. AutoLoginThread calls this from its worker thread, so the
	 * start is posted to the activity's UI thread.
	 */
	public static void startActivity(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Signs out of the third-party login used (Naver is signed out by the caller), forgets the
	 * refresh token so the next Login does not log back in, and reports to the listener if any.
	 */
	public static void logout(Context context, String loginType, OnLoginListener listener) {
		Log.d(TAG, "logout " + loginType);
		if ("google".equals(loginType)) {
			SolnomexGoogleLoginSDK.getInstance().logout();
		} else if ("facebook".equals(loginType)) {
			SolnomexFacebookLoginSDK.getInstance().logout();
		}
		autoLogin = false;
		loginpreferences.edit().putString("refreshToken", "").putString("sdk_login_type", "").commit();
		if (listener != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("logout", loginType);
			listener.onSuccess(map);
		}
	}

	/**
	 * Passes results on to the game's listener. A successful login that carries a refresh token
	 * stores it for the next auto login and allows auto login again.
	 */
	private static OnLoginListener wrap(final OnLoginListener listener) {
		return new OnLoginListener() {
			@Override
			public void onSuccess(HashMap<String, String> map) {
				String refreshToken = map.get("refreshToken");
				if (refreshToken != null && refreshToken.length() > 0) {
					loginpreferences.edit().putString("refreshToken", refreshToken).commit();
				}
				autoLogin = true;
				if (listener != null) {
					listener.onSuccess(map);
				}
			}

			@Override
			public void onFailure(HashMap<String, String> map) {
				if (listener != null) {
					listener.onFailure(map);
				}
			}

			@Override
			public void onPaySuccess() {
				if (listener != null) {
					listener.onPaySuccess();
				}
			}
		};
	}
}
