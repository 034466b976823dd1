/*
 * Wraps the Naver OAuth login module. initSDK reads the client id, secret and name from the SDK
 * meta-data and initialises the module. login opens the Naver login screen and, on success, sends
 * the access token to the profile API on a background thread, posting the answer back to the UI
 * thread. onProfile turns the profile's user id into a success map, and both it and the failure
 * branch report through the shared OnLoginListener with loginCode "0" or "1". The singleton keeps
 * the activity, application context, module and listener that initSDK sets, so initSDK must run
 * before login or logout; otherwise both log an error and return.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Naver登录封装sdk类
 * The client id, secret and name come from the app's meta-data (OAUTH_CLIENT_ID,
 * OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME); the login screen hides the Naver button without a
 * client id.
 */
public class SolnomexNaverLoginSDK {

    /**
     * Queried with the access token to learn the user's id, which onProfile reads from the JSON
     * answer's response object.
     */
    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";

    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares the fields set by initSDK.
     */
    private static SolnomexNaverLoginSDK instance;
    private Activity mActivity;
    private Context mAppContext;
    private OAuthLogin mOAuthLoginModule;
    /**
     * Receives every success and failure map; when it is null, results are built but go
     * unreported.
     */
    private OnLoginListener callback;

    private SolnomexNaverLoginSDK() {
    }

    public static SolnomexNaverLoginSDK getInstance() {
        if (instance == null) {
            instance = new SolnomexNaverLoginSDK();
        }
        return instance;
    }

    /**
     * context must be an Activity, as for the other login wrappers.
     */
    public void initSDK(Context context, OnLoginListener callback) {
        LogUtil.d("SolnomexNaverLoginSDK initSDK");
        this.callback = callback;
        // The cast throws ClassCastException for a non-Activity context; the activity is needed
        // later to start the login screen and to run the profile result on the UI thread.
        this.mActivity = (Activity) context;
        this.mAppContext = context.getApplicationContext();
        mOAuthLoginModule = OAuthLogin.getInstance();
        Bundle metaData = MLSDK.getInstance().getMetaData();
        // Without meta-data all three values stay null, and they are still passed to init.
        String clientId = metaData != null ? metaData.getString("OAUTH_CLIENT_ID") : null;
        String clientSecret = metaData != null ? metaData.getString("OAUTH_CLIENT_SECRET") : null;
        String clientName = metaData != null ? metaData.getString("OAUTH_CLIENT_NAME") : null;
        mOAuthLoginModule.init(mAppContext, clientId, clientSecret, clientName);
    }

    public void login() {
        LogUtil.d("SolnomexNaverLoginSDK.login");
        // Both fields are set only by initSDK, so this guards calls made before it.
        if (mOAuthLoginModule == null || mActivity == null) {
            LogUtil.e("SolnomexNaverLoginSDK is not initialised");
            return;
        }
        mOAuthLoginModule.startOauthLoginActivity(mActivity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    final String token = mOAuthLoginModule.getAccessToken(mAppContext);
                    LogUtil.d("SolnomexNaverLoginSDK token received:" + (token != null));
                    // The token carries no user id; the profile API names the user. It is a
                    // blocking network call, so it runs on its own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // requestApi blocks on the network, which is why it runs off the UI
                            // thread; a null profile is turned into a failure by onProfile.
                            final String profile = mOAuthLoginModule.requestApi(mAppContext, token, PROFILE_URL);
                            // Hops back to the UI thread so the listener is called there, as in
                            // the failure branch.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onProfile(token, profile);
                                }
                            });
                        }
                    }).start();
                } else {
                    String errorCode = mOAuthLoginModule.getLastErrorCode(mAppContext).getCode();
                    String errorDesc = mOAuthLoginModule.getLastErrorDesc(mAppContext);
                    LogUtil.d("SolnomexNaverLoginSDK login fail:" + errorCode + " " + errorDesc);
                    onLoginFailure(errorCode, errorDesc);
                }
            }
        });
    }

    private void onProfile(String token, String profile) {
        LogUtil.d("SolnomexNaverLoginSDK profile:" + (profile != null));
        String id = null;
        // Defaults used when no profile arrived or it was not JSON; a parsed answer replaces them
        // with its own resultcode and message, so the failure carries the server's code.
        String resultCode = "-1";
        String message = "naver profile request failed";
        if (profile != null) {
            try {
                JSONObject json = new JSONObject(profile);
                resultCode = json.optString("resultcode");
                message = json.optString("message");
                JSONObject response = json.optJSONObject("response");
                // Only resultcode "00" with a response object yields an id:
                // {"resultcode":"00","response":{"id":"abc"}} gives "abc", while any other code
                // leaves id null.
                if ("00".equals(resultCode) && response != null) {
                    id = response.optString("id", null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An absent id (optString falls back to null) and an empty one both count as failure.
        if (id == null || id.length() == 0) {
            onLoginFailure(resultCode, message);
            return;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        // The Naver access token and the user id are returned as token and username; haiwai tags
        // the result with the provider name.
        result.put("token", token);
        result.put("username", id);
        // loginCode "0" means success and "1" failure, as for the other login wrappers.
        result.put("loginCode", "0");
        result.put("haiwai", "naver");
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void onLoginFailure(String code, String msg) {
        HashMap<String, String> result = new HashMap<String, String>();
        // Failures put "error" in token and username and add the code and message, e.g. code "-1"
        // and "naver profile request failed" when no profile came back.
        result.put("token", "error");
        result.put("username", "error");
        result.put("code", code);
        result.put("msg", msg);
        result.put("loginCode", "1");
        result.put("haiwai", "naver");
        if (callback != null) {
            callback.onFailure(result);
        }
    }

    public void logout() {
        LogUtil.d("SolnomexNaverLoginSDK.logout");
        if (mOAuthLoginModule == null) {
            LogUtil.e("SolnomexNaverLoginSDK is not initialised");
            return;
        }
        // Only the module's logout is called; the listener hears nothing about it.
        mOAuthLoginModule.logout(mAppContext);
    }
}
