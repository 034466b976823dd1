/*
 * Asks the server, on a worker thread, to send a verification code to the given account for
 * registration or binding. Like RegisterThread, it chooses Register or BindUser from the login
 * type, guestFlag and bind mode. Progress goes back as handler codes: 11 first, then 16 with the
 * reply body or 10 with error text, then 12.
 */
package com.solnomex.account;

import android.util.Log;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendVerifyCodeThread extends Thread {

    final HwRegistActivity activity;
    final String account;
    final int regionMode;

    SendVerifyCodeThread(HwRegistActivity activity, int regionMode, String account) {
        this.activity = activity;
        this.regionMode = regionMode;
        this.account = account;
    }

    @Override
    public final void run() {
        Map paramsList = new HashMap();
        paramsList.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        // regionMode 1 builds the same areaCode + "-" + account form that RegisterThread uses for
        // userName.
        paramsList.put("sendTo", regionMode == 1 ? (activity.areaCode + "-" + account) : account);
        String sysType;

        String loginType = activity.preferences.getString("sdk_login_type", "");
        // BindUser is used for guests, for guestFlag "1" and for bind mode. Register is used only
        // for a non-guest, non-bind registration.
        if (loginType == null || !loginType.equalsIgnoreCase("Guest")) {
            if (activity.guestFlag.equals("1")) {
                sysType = "BindUser";
            } else {
                if (activity.isBindMode) {
                    sysType = "BindUser";
                } else {
                    sysType = "Register";
                }
            }
        } else {
            sysType = "BindUser";
        }
        // Unlike RegisterThread, sysType is always sent here, Register included, and no access
        // token is attached.
        paramsList.put("sysType", sysType);
        Map headersList = MLHttpUtils.getHeaderParams();
        Log.d("sdf001", "sysType1:" + sysType);
        // The signature is taken after sysType is added, so it covers all three params.
        String asign = MLHttpUtils.Sign(paramsList,  headersList, HWSdkUtils.getAppKey());
        headersList.put("X-App-Sign",asign);
        String loadingMessage = activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_2"));
        activity.sendHandlerMessage(11, loadingMessage);
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", paramsList,
                headersList)) {
            String result = HttpProxy.getResult();
            activity.sendHandlerMessage(16, result);
        } else {
            String errorMessage = activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_3"));
            activity.sendHandlerMessage(10, errorMessage);
            // Set only when the POST fails; a successful POST leaves sendCodeState unchanged in
            // this thread.
            activity.sendCodeState = 1;
        }
        // Sent after either outcome, so the loading dialog from code 11 is closed.
        activity.sendHandlerMessage(12, null);
    }
}
