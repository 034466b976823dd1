package com.ml.utils;

import android.os.SystemClock;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.ext.ThirdGetParamsTool;

/**
 * Account-screen helpers. When the external SDK (Ext_URL) is configured, the channel and app key
 * come from its Ext_* params; otherwise from the main SDK.
 */
public class HWSdkUtils {

	/** Taps closer together than this many milliseconds count as one. */
	private static final long MIN_CLICK_DELAY_TIME = 500;
	private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

	/**
	 * Returns true when the previous accepted tap was less than MIN_CLICK_DELAY_TIME ago. Only an
	 * accepted tap (false) restarts the interval.
	 */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** True when the account requests go to the external SDK's server. */
	public static boolean isContainsChild() {
		return ThirdGetParamsTool.isContainExtSdk();
	}

	public static int getCurrChannel() {
		if (isContainsChild()) {
			return ThirdGetParamsTool.getExtChannelId();
		}
		return MLSDK.getInstance().getCurrChannel();
	}

	public static String getAppKey() {
		if (isContainsChild()) {
			return ThirdGetParamsTool.getExtAppkey();
		}
		return MLSDK.getInstance().getAppKey();
	}

	/** The RSA public key for passwords: the external init's cached key or the SDK's own. */
	public static String getPublicKey() {
		return SolnoMexSDK.getPublicKey();
	}
}
