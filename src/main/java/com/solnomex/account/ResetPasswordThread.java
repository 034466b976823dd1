/*
 * Sends a signed ResetPassword request on a worker thread for ForgetPassActivity. It carries the
 * channel id, the user name (prefixed with countryNum and "-" when regionMode is 1), the
 * RSA-encrypted new password and the verification code. Progress goes back as handler codes: 11
 * with loading text, then 18 with the raw reply or 10 with error text, and finally 12.
 */
package com.solnomex.account;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class ResetPasswordThread extends Thread {

    final ForgetPassActivity activity;
    final String userName;
    final String password;
    final String verifyCode;
    final int regionMode;

    ResetPasswordThread(ForgetPassActivity activity, int regionMode, String userName, String password, String verifyCode) {
        this.activity = activity;
        this.regionMode = regionMode;
        this.userName = userName;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    @Override
    public final void run() {
        Map paramsList = new HashMap();
        paramsList.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        paramsList.put("userName", regionMode == 1 ? (activity.countryNum + "-" + userName) : userName);
        String loadingMessage = activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_2"));
        // The new password is sent under "npassword", encrypted with the SDK public key in UTF-8,
        // and never sent in plain form.
        paramsList.put("npassword", RSAUtils.encrypt(password,HWSdkUtils.getPublicKey(),"utf-8"));
        paramsList.put("vcode", verifyCode);
        Map headersList = MLHttpUtils.getHeaderParams();
        // The signature is computed only after all four params are in place.
        String asign = MLHttpUtils.Sign(paramsList,  headersList, HWSdkUtils.getAppKey());
        headersList.put("X-App-Sign",asign);
        activity.sendHandlerMessage(11, loadingMessage);
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ResetPassword", paramsList, headersList)) {
            String result = HttpProxy.getResult();
            // Code 18 only means the POST succeeded; the server's own result field inside the body
            // is not checked here.
            activity.sendHandlerMessage(18, result);
        } else {
            String errorMessage = activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_3"));
            activity.sendHandlerMessage(10, errorMessage);
        }
        // Sent after either outcome, so the loading dialog is closed.
        activity.sendHandlerMessage(12, null);
    }
}
