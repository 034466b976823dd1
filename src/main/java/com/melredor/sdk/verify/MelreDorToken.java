package com.melredor.sdk.verify;

import java.util.Map;

/**
 * The verified login: the SDK user id, the channel's user id, the session token, the login data
 * as received and the channel's extra values (sent again with each order).
 */
public class MelreDorToken {

	private boolean suc;
	private String userID;
	private String sdkUserID;
	private String token;
	private Map loginData;
	private Map<String, String> extData;

	public MelreDorToken(String userID, String sdkUserID, String token, Map loginData, Map<String, String> extData) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.token = token;
		this.loginData = loginData;
		this.extData = extData;
		this.suc = userID != null && userID.length() > 0 && token != null && token.length() > 0;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getToken() {
		return token;
	}

	public Map getLoginData() {
		return loginData;
	}

	public Map<String, String> getExtData() {
		return extData;
	}
}
