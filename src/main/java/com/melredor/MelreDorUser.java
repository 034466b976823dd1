package com.melredor;

import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserAdapter;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.SolnoMexUser;

/**
 * User entry point of the SDK. Every call goes to the user plugin (SolnoMexUser), which MLSDK
 * creates through init once the SDK has its activity. Before that, calls are dropped
 * and isSupport answers false.
 */
public class MelreDorUser {

	private static MelreDorUser instance;
	private MLUserAdapter userPlugin;

	private MelreDorUser() {
	}

	public static MelreDorUser getInstance() {
		if (instance == null) {
			instance = new MelreDorUser();
		}
		return instance;
	}

	/**
	 * Creates the user plugin; its constructor runs the channel SDK init.
	 */
	public void init() {
		userPlugin = new SolnoMexUser(MLSDK.getInstance().getContext());
	}

	public boolean isSupport(String method) {
		if (userPlugin == null) {
			return false;
		}
		return userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin == null) {
			Log.e("MLSDK", "user plugin is null, login skipped");
			return;
		}
		userPlugin.login();
	}

	public void logout() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.logout();
	}

	public void switchLogin() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.switchLogin();
	}

	public void exit() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.exit();
	}

	public void showAccountCenter() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.showAccountCenter();
	}

	public void submitExtraData(MLUserExtraData data) {
		if (userPlugin == null) {
			return;
		}
		userPlugin.submitExtraData(data);
	}
}
