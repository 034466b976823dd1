/*
 * Registers a new account, or binds a guest account, from a background thread. The user name is
 * sent as countryNum, a dash and the entered name, with the password RSA-encrypted. The call
 * becomes BindUser and carries the cached access token when the stored sdk_login_type is Guest in
 * any case, or when either guest flag on the activity is "1". The chosen type is saved as regType
 * and used as the URL path; the result goes back as 15 on success or 10 on failure, with 12 after
 * both.
 */
package com.solnomex.account;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class SignUpRegisterThread extends Thread {
	final SignUpActivity activity;
	final String userName;
	final String password;
	final String verifyCode;

	SignUpRegisterThread(SignUpActivity activity, String userName,
			String password, String verifyCode) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
		this.verifyCode = verifyCode;
	}

	@Override
	public final void run() {
		String loginType = this.activity.preferences.getString("sdk_login_type",
				"");

		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
		params.put("userName", this.activity.countryNum + "-" + this.userName);
		params.put("password", RSAUtils.encrypt(this.password,
				HWSdkUtils.getPublicKey(), "utf-8"));
		params.put("vcode", this.verifyCode);
		String sysType = "Register";
		// Any one of the three conditions is enough: an empty login type with guestFlag "1" still
		// takes the BindUser path.
		if (((loginType != null) && (loginType.equalsIgnoreCase("Guest")))
				|| (this.activity.guestFlag.equals("1"))
				|| (this.activity.extGuestFlag.equals("1"))) {
			String accessToken = MLSDK.getInstance()
					.getCache("accessToken");
			if (HWSdkUtils.isContainsChild()) {
				accessToken = MLSDK.getInstance().getCache(
						"ext_accessToken");
			}
			params.put("accessToken", accessToken);
			params.put("sysType", "BindUser");
			sysType = "BindUser";
		}
		// regType is committed before the post, so it records the attempted type even when the
		// request fails.
		this.activity.preferences.edit().putString("regType", sysType).commit();
		Map<String, String> header = MLHttpUtils.getHeaderParams();
		String sign = MLHttpUtils.Sign(params, header,
				HWSdkUtils.getAppKey());
		header.put("X-App-Sign", sign);
		this.activity.sendHandlerMessage(11, this.activity
				.getString(ResourceHelper.getIdentifier(activity,
						"R.string.hw_yy_login_9")));
		// The endpoint is the type itself, the login URL plus /Register or /BindUser; on the
		// Register path no sysType param is sent.
		String url = HttpProxy.getLoginUrl() + "/" + sysType;
		if (HttpProxy.sendPost(url, params, header))
			this.activity.sendHandlerMessage(15, HttpProxy.getResult());
		else
			this.activity
					.sendHandlerMessage(10, this.activity
							.getString(ResourceHelper.getIdentifier(activity,
									"R.string.hw_yy_login_10")));
		this.activity.sendHandlerMessage(12, null);
	}
}
