/*
 * Runs on a worker thread. When HWGame.autoLogin is set, it raises HWGame.isAutoLogining and posts
 * a signed AutoLogin request with the channel id and the saved refresh token. On a 200 reply it
 * stores the new refresh token and passes every field of "data" to HWGame.loginCallBack as
 * strings. Every path after the flag is raised clears HWGame.isAutoLogining again before it either
 * reports success or opens the login activity.
 */
package com.solnomex.account;

import android.app.Activity;

import com.melredor.sdk.log.LogUtil;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trades the stored refresh token for a new session when auto login is on. Any non-200 result,
 * unreadable reply or failed request opens the login activity instead.
 */
final class AutoLoginThread extends Thread {

    final Activity activity;

    AutoLoginThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogUtil.d("show login autoLogin ..." + HWGame.autoLogin);
        if (HWGame.autoLogin) {
            HWGame.isAutoLogining = true;
            Map<String, String> paramsList = new HashMap<String, String>();
            paramsList.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
            // When no refresh token has been saved yet, an empty string is sent.
            paramsList.put("refreshToken", HWGame.loginpreferences.getString("refreshToken", ""));
            Map headersList = MLHttpUtils.getHeaderParams();
            // The signature covers the params and headers as they are before X-App-Sign is added,
            // so the sign header is never part of its own input.
            String asign = MLHttpUtils.Sign(paramsList,  headersList, HWSdkUtils.getAppKey());
            headersList.put("X-App-Sign",asign);
            boolean loginflag = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/AutoLogin",
                    paramsList, headersList);
            LogUtil.d("show login flag ..." + loginflag);
            if (loginflag) {
                try {
                    JSONObject jsonObject = new JSONObject(HttpProxy.getResult());
                    HashMap<String, String> jsonData = new HashMap<String, String>();
                    // getInt throws JSONException when "result" is missing or not numeric, and
                    // that lands in the catch below, which opens the login activity.
                    if (jsonObject.getInt("result") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString yields an empty string when the field is absent, and that
                        // value is still what gets written back at the save below.
                        String refreshToken = data.optString("refreshToken");
                        HWGame.isAutoLogining = false;
                        Iterator<String> iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Concatenating with an empty string turns numbers, booleans and
                            // nested objects into their string form, and JSONObject.NULL becomes
                            // "null".
                            String value = data.get(key) + "";
                            jsonData.put(key, value);
                        }
                        // This marker is added after the copy, so it replaces any "solnomex" key
                        // that came from the reply.
                        jsonData.put("solnomex", "solnomex");
                        // commit writes synchronously, which blocks only this worker thread.
                        HWGame.loginpreferences.edit().putString("refreshToken", refreshToken).commit();
                        // The callback is invoked on this worker thread, not on the UI thread.
                        if (HWGame.loginCallBack != null){HWGame.loginCallBack.onSuccess(jsonData);}

                    } else {
                        HWGame.isAutoLogining = false;
                        HWGame.startActivity(activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HWGame.isAutoLogining = false;
                    HWGame.startActivity(activity);
                }
            } else {
                HWGame.isAutoLogining = false;
                HWGame.startActivity(activity);
            }
        }
    }
}
