/*
 * Asks the server to send a verification code for a password reset, then reports back through
 * sendHandlerMessage. Type 1 prefixes the recipient with countryNum and a dash, so countryNum 86
 * and recipient 1234 give 86-1234. Type 2 sends the recipient unchanged, and any other type adds
 * no sendTo. The params are signed into X-App-Sign; 11 is sent before the post, 16 with the server
 * result or 10 with a failure string after it, and 12 on both paths.
 */
package com.solnomex.account;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class ForgetPassSendCodeThread extends Thread {
	final ForgetPassActivity activity;
	final int type;
	final String recipient;

	ForgetPassSendCodeThread(ForgetPassActivity activity, int type,
			String recipient) {
		this.activity = activity;
		this.type = type;
		this.recipient = recipient;
	}

	@Override
	public final void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
		// 1: phone number with country prefix, 2: plain recipient
		if (this.type == 1) {
			params.put("sendTo", this.activity.countryNum + "-"
					+ this.recipient);
		} else if (this.type == 2) {
			params.put("sendTo", this.recipient);
		}
		params.put("sysType", "Reset");
		Map<String, String> header = MLHttpUtils.getHeaderParams();
		String sign = MLHttpUtils.Sign(params, header,
				HWSdkUtils.getAppKey());
		header.put("X-App-Sign", sign);
		this.activity.sendHandlerMessage(11, this.activity
				.getString(ResourceHelper.getIdentifier(activity,
						"R.string.hw_yy_forgetmm_2")));
		String url = HttpProxy.getLoginUrl() + "/SendVerifyCode";
		if (HttpProxy.sendPost(url, params, header))
			this.activity.sendHandlerMessage(16, HttpProxy.getResult());
		else {
			this.activity
					.sendHandlerMessage(10, this.activity
							.getString(ResourceHelper.getIdentifier(activity,
									"R.string.hw_yy_forgetmm_3")));
			// On failure countdownSeconds drops to 1, so a CountdownThread looping on this field
			// sends 0 and stops after its next tick instead of running out the full time.
			this.activity.countdownSeconds = 1;
		}
		this.activity.sendHandlerMessage(12, null);
	}
}
