package com.melredor.sdk.ball.utils;

import android.content.Context;

public class SystemUtils {

	/** Height of the status bar in pixels, 0 when the system has none. */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static int getMaxWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getMaxHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
