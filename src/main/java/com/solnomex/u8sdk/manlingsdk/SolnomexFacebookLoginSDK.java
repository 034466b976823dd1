/*
 * Wraps Facebook Login as a lazily created singleton that turns the outcome into a string map for
 * an OnLoginListener. initSDK must run first: it stores the listener and the activity and
 * registers a callback on a new CallbackManager. login starts the read-permission flow. The host
 * activity must pass its results to onActivityResult, which hands them to the CallbackManager so
 * that the registered callback fires. Success and error both go through onLoginResult, which
 * chooses onSuccess or onFailure from the "loginCode" entry. A cancel is only logged.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Facebook登录封装sdk类
 */

public class SolnomexFacebookLoginSDK {

    /**
     * Null until initSDK runs; if onActivityResult is called before that, the failure is caught
     * there.
     */
    private CallbackManager callbackManager;
    private LoginButton fbLoginButton;
    private Activity mActivity;
    private ProfilePictureView profilePictureView;
    private TextView userNameView;
    private static SolnomexFacebookLoginSDK instance;
    private OnLoginListener callback;

    private SolnomexFacebookLoginSDK() {
    }

    /**
     * Creates the instance on first call, with no locking.
     */
    public static SolnomexFacebookLoginSDK getInstance() {
        if (instance == null) {
            instance = new SolnomexFacebookLoginSDK();
        }
        return instance;
    }

    public void initSDK(Context context, OnLoginListener callback){
        this.callback = callback;
        LogUtil.d("SolnomexFacebookLoginSDK initSDK(Context context)");
        // The context must be an Activity; any other context throws ClassCastException here.
        mActivity = (Activity) context;

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The success map holds token, username set to the Facebook user id,
                        // loginCode "0" and haiwai "facebook".
                        String token = loginResult.getAccessToken().getToken();
                        String uid = loginResult.getAccessToken().getUserId();
                        LogUtil.d("SolnomexFacebookLoginSDK token received:" + (token != null));
                        LogUtil.d("SolnomexFacebookLoginSDK user id:" + uid);
                        HashMap<String, String> result = new HashMap<String, String>();
                        result.put("token",token);
                        result.put("username",uid);
                        result.put("loginCode","0");
                        result.put("haiwai", "facebook");
                        onLoginResult(result);
                    }

                    @Override
                    public void onCancel() {
                        // The listener is not told about a cancel.
                        LogUtil.d("onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.d("onError:" + exception.getMessage());
                        HashMap<String, String> result = new HashMap<String, String>();
                        // The error map carries the literal "error" in place of token and
                        // username, and loginCode "1" routes it to onFailure.
                        result.put("token","error");
                        result.put("username","error");
                        result.put("loginCode","1");
                        result.put("haiwai", "facebook");
                        onLoginResult(result);
                    }
                });
    }

    public void login() {
        LogUtil.d("SolnomexFacebookLoginSDK.login");
        // 如果已经登录，如何得到用户的帐号信息
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));

        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            LogUtil.d("SolnomexFacebookLoginSDK.isLoggedIn：" + (accessToken != null && !accessToken.isExpired()));
            LogUtil.d("SolnomexFacebookLoginSDK.getPermissions：" + AccessToken.getCurrentAccessToken().getPermissions());
            LogUtil.d("SolnomexFacebookLoginSDK.getDeclinedPermissions：" + AccessToken.getCurrentAccessToken().getDeclinedPermissions());
        }
    }

    public void logout() {
        LogUtil.d("SolnomexFacebookLoginSDK.logout");
        LoginManager.getInstance().logOut();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("SolnomexFacebookLoginSDK.onActivityResult,requestCode:" + requestCode + "   resultCode:" + resultCode);
        try{
            // Without this the registered FacebookCallback never gets the login result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean isLoggedIn(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.getPermissions().isEmpty();
    }

    /**
     * Created along with the instance; it only logs when the current token becomes null, as
     * happens after logOut.
     */
    AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged(
                AccessToken oldAccessToken,
                AccessToken currentAccessToken) {
            if (currentAccessToken == null){
                LogUtil.d("SolnomexFacebookLoginSDK.logout success");
            }
        }
    };

    public void onLoginResult(HashMap<String, String> result) {
        LogUtil.d("onLoginResult");
        if (callback == null) {
            return;
        }
        // A null map keeps the default "0" and goes to onSuccess(null); only the exact value "1"
        // counts as failure.
        String loginCode = "0";
        if(result != null){
          loginCode = result.get("loginCode");
        }
        if (loginCode.equals("1")) {
                callback.onFailure(result);
        } else {
            callback.onSuccess(result);
        }
    }
}
