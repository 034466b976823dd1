/*
 * Requests a sign-up verification code from a background thread. The recipient is prefixed with
 * countryNum and a dash, and sysType is always BindUser. The params are signed with the app key
 * into X-App-Sign, and 11 is sent with a loading string before the post to the login URL plus
 * /SendVerifyCode. Afterwards it sends 16 with the server result or 10 with a failure string, then
 * 12 on both paths; SignUpHandler passes 16 on to handleVcodeResult.
 */
package com.solnomex.account;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SignUpSendCodeThread extends Thread {
	final SignUpActivity activity;
	final String recipient;

	SignUpSendCodeThread(SignUpActivity activity, String recipient) {
		this.activity = activity;
		this.recipient = recipient;
	}

	@Override
	public final void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
		params.put("sendTo", this.activity.countryNum + "-" + this.recipient);

		params.put("sysType", "BindUser");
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
			// sends 0 and stops after its next tick.
			this.activity.countdownSeconds = 1;
		}
		this.activity.sendHandlerMessage(12, null);
	}
}
