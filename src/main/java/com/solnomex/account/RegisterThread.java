/*
 * Builds and sends the registration or account-binding request on a worker thread. It reports back
 * only through HwRegistActivity.sendHandlerMessage: 11 with loading text, then 15 with the reply
 * body or 10 with an error, then 12. The endpoint and parameters depend on the saved
 * sdk_login_type, the activity's guestFlag and isBindMode, and the access token held in the MLSDK
 * cache.
 */
package com.solnomex.account;

import android.util.Log;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class RegisterThread extends Thread {

    final HwRegistActivity activity;
    final String userName;
    final String password;
    final String verifyCode;
    final int regionMode;

    RegisterThread(HwRegistActivity activity, int regionMode, String userName, String password, String verifyCode) {
        this.activity = activity;
        this.regionMode = regionMode;
        this.userName = userName;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    @Override
    public final void run() {
        String sysType;
        String loginType = activity.preferences.getString("sdk_login_type", "");
        Map paramsList = new HashMap();
        paramsList.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        // regionMode 1 prefixes the area code, so areaCode "86" and userName "1380000" become
        // "86-1380000".
        paramsList.put("userName", regionMode == 1 ? (activity.areaCode + "-" + userName) : userName);
        String loadingMessage = activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_9"));
        // Only the RSA-encrypted form of the password, made with the SDK public key in UTF-8, goes
        // into the params.
        paramsList.put("password", RSAUtils.encrypt(password,HWSdkUtils.getPublicKey(),"utf-8"));
        paramsList.put("vcode", verifyCode);
        // A Guest login type, a guestFlag of "1" or bind mode each lead to BindUser with the
        // current access token. Only a non-guest, non-bind user gets Register, and in that case
        // neither sysType nor accessToken is added to the params.
        if (loginType == null || !loginType.equalsIgnoreCase("Guest")) {
            if (activity.guestFlag.equals("1")) {
                String accessToken = MLSDK.getInstance().getCache("accessToken");
                // When isContainsChild is true, the ext_accessToken cache entry replaces
                // accessToken.
                if (HWSdkUtils.isContainsChild()){
                    accessToken = MLSDK.getInstance().getCache("ext_accessToken");
                }
                paramsList.put("accessToken", accessToken);
                sysType = "BindUser";
                paramsList.put("sysType", sysType);
            } else {
                if (activity.isBindMode) {
                    String accessToken = MLSDK.getInstance().getCache("accessToken");
                    if (HWSdkUtils.isContainsChild()){
                        accessToken = MLSDK.getInstance().getCache("ext_accessToken");
                    }
                    paramsList.put("accessToken", accessToken);
                    sysType = "BindUser";
                    paramsList.put("sysType", sysType);
                } else {
                    sysType = "Register";
                }
            }
        } else {
            String accessToken = MLSDK.getInstance().getCache("accessToken");
            if (HWSdkUtils.isContainsChild()){
                accessToken = MLSDK.getInstance().getCache("ext_accessToken");
            }
            paramsList.put("accessToken", accessToken);
            sysType = "BindUser";
            paramsList.put("sysType", sysType);
        }
        // The chosen type is saved as regType before the request is sent, so it is recorded even
        // if the POST fails.
        activity.preferences.edit().putString("regType",sysType).commit();
        Log.d("sdf001", "sysType:" + sysType);
        Map headersList = MLHttpUtils.getHeaderParams();
        // Signing has to come after the last params put, because anything added later would not be
        // covered by X-App-Sign.
        String asign = MLHttpUtils.Sign(paramsList,  headersList, HWSdkUtils.getAppKey());
        headersList.put("X-App-Sign",asign);
        activity.sendHandlerMessage(11, loadingMessage);
        // sysType is also the endpoint path, so the request goes to either /BindUser or /Register.
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/" + sysType, paramsList,
                headersList)) {
            String result = HttpProxy.getResult();
            // Code 15 only means the POST succeeded. The raw body goes to onRegisterResult, which
            // reads the server result.
            activity.sendHandlerMessage(15, result);
        } else {
            String errorMessage = activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_10"));
            activity.sendHandlerMessage(10, errorMessage);
        }
        // Sent after either outcome, so the loading dialog opened by code 11 is closed.
        activity.sendHandlerMessage(12, null);
    }
}
