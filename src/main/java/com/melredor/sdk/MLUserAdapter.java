package com.melredor.sdk;

/**
 * Base of a user plugin. A plugin overrides what its channel offers and lists those names in
 * isSupportMethod; the rest stay these defaults, which do nothing.
 */
public abstract class MLUserAdapter {

	public abstract boolean isSupportMethod(String methodName);

	public void login() {
	}

	public void logout() {
	}

	public void switchLogin() {
	}

	public void loginResponse(String loginResponse) {
	}

	public void submitExtraData(MLUserExtraData data) {
	}

	public void exit() {
	}

	public void showAccountCenter() {
	}
}
