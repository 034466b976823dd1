/*
 * Registers the guest account on a background thread and reports each stage to the login
 * activity's handler by message code. It builds the form from the channel, the guest user name and
 * the RSA-encrypted guest password, signs it into the headers, then posts it to the login server's
 * /Register path. Code 11 opens the loading dialog before the request, 20 carries the success
 * body, 10 shows an error text, and 12 follows on every path.
 */
package com.solnomex.account;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class GuestRegisterThread extends Thread {
    final LoginActivity activity;

    GuestRegisterThread(LoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void run() {
        String response;
        String msg;
        Map params = new HashMap();
        params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        params.put("userName", this.activity.guest_Username);
        params.put("solnomex", "haiwai");
        params.put("password",
                RSAUtils.encrypt(this.activity.guest_Password, HWSdkUtils.getPublicKey(), "utf-8"));
        Map headers = MLHttpUtils.getHeaderParams();
        // The signature is computed from params, headers and the app key as they stand here, so a
        // field put into either map after this line has no part in it.
        headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, HWSdkUtils.getAppKey()));
        this.activity.SendToHandler(11, this.activity.getString(ResourceHelper.getIdentifier(
                this.activity,
                "R.string.hw_yy_login_9")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register",
                params,
                headers)) {
            // HttpProxy.getResult holds the body of the last sendPost; on success it goes through
            // code 20 to LoginGuestFinish.
            this.activity.SendToHandler(20, HttpProxy.getResult());
        } else {
            response = HttpProxy.getResult();
            // A failure with a body shows its "msg". A body that is not JSON, or an empty body,
            // shows the generic error string.
            if (response != null && response.length() > 0) {
                try {
                    // optString gives an empty string when msg is missing, so the toast can be
                    // blank.
                    msg = new JSONObject(response).optString("msg");
                    this.activity.SendToHandler(10, msg);
                } catch (JSONException e) {
                    this.activity.SendToHandler(10, this.activity.getString(ResourceHelper.getIdentifier(
                            this.activity,
                            "R.string.hw_yy_login_10")));
                }
            } else {
                this.activity.SendToHandler(10, this.activity.getString(ResourceHelper.getIdentifier(
                        this.activity,
                        "R.string.hw_yy_login_10")));
            }
        }
        // Sent after success and after every failure, so the loading dialog that code 11 opened is
        // closed.
        this.activity.SendToHandler(12, null);
    }
}
