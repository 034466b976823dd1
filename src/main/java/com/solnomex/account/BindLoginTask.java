/*
 * Sends one login request off the UI thread and reports back to BindLoginActivity through
 * sendHandlerMessage. It puts the channel id, user name and RSA-encrypted password into the params
 * and signs them with the app key into the X-App-Sign header. It then posts to the login URL plus
 * /Login and sends 13 with the server result on success or 10 with a failure string otherwise.
 * loggingIn is set for the length of the request, so BindLoginClickListener ignores login taps
 * until it returns.
 */
package com.solnomex.account;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class BindLoginTask implements Runnable {
	final BindLoginActivity activity;
	final String userName;
	final String password;

	BindLoginTask(BindLoginActivity activity, String userName, String password) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public final void run() {
		this.activity.loggingIn = true;

		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
		params.put("userName", this.userName);
		params.put("password", RSAUtils.encrypt(this.password,
				HWSdkUtils.getPublicKey(), "utf-8"));
		Map<String, String> header = MLHttpUtils.getHeaderParams();
		// The signature covers params and the base headers before X-App-Sign is added, so any
		// param change has to happen above this line.
		String sign = MLHttpUtils.Sign(params, header,
				HWSdkUtils.getAppKey());
		header.put("X-App-Sign", sign);
		this.activity.sendHandlerMessage(11, this.activity
				.getString(ResourceHelper.getIdentifier(activity,
						"R.string.hw_yy_login_9")));
		boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl()
				+ "/Login", params, header);
		// Cleared as soon as the post returns, whatever its outcome, before any result message is
		// sent.
		this.activity.loggingIn = false;
		if (success) {
			this.activity.sendHandlerMessage(13, HttpProxy.getResult());
		} else {
			this.activity
					.sendHandlerMessage(10, this.activity
							.getString(ResourceHelper.getIdentifier(activity,
									"R.string.hw_yy_login_10")));
		}
		// Sent on both paths after the result message, closing the sequence that message 11
		// opened.
		this.activity.sendHandlerMessage(12, null);
	}
}
