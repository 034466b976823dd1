package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * The game's listener for SDK results.
 */
public interface MelreDorListener {

	Bitmap onBitmap();

	void onInitResult(MLInitResult result);

	/** 1 init done, 4 login done (before verify), 10 paid, 11 pay failed. */
	void onResult(int code, String msg);

	void onAuthResult(MelreDorToken authResult);

	void onLoginResult(Map map);

	void onSwitchAccount(Map map);

	void onSwitchAccount();

	void onLogout();

	void onPayResult(MLPayResult result);

	void onCustomData(String data);

	void onScreenCapturer(IScreenCapturerCallBack callBack);
}
