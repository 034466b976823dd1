package com.melredor.sdk.log;

import android.util.Log;

/**
 * SDK log lines under the tag "MLSDK".
 */
public class LogUtil {

	private static final String TAG = "MLSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
