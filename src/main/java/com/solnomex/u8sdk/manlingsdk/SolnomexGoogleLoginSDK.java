/*
 * Wraps Google Sign-In, through a GoogleApiClient auto-managed by the host FragmentActivity,
 * together with the Play in-app review flow, as a lazily created singleton. initSDK builds the
 * client to request email, profile and an ID token for the given web client id, connects it and
 * creates the ReviewManager. login then starts the sign-in intent, and the activity must pass
 * results to onActivityResult. Results reach the OnLoginListener as string maps, with loginCode
 * "0" for success, "1" for a failed sign-in and "2" for a failed connection. googleLogoutFlag
 * links logout and onConnected, so that a logout requested while disconnected runs once the client
 * connects.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.MLSDK;

import java.util.HashMap;

/**
 * google登录封装sdk类
 */
public class SolnomexGoogleLoginSDK implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the sign-in intent; onActivityResult ignores every other code.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    private static final int RC_RESOLVE = 5000;

    private GoogleApiClient mGoogleApiClient = null;
    private Activity mActivity;
    private static SolnomexGoogleLoginSDK instance;

    private OnLoginListener callback;

    /**
     * Set when logout finds the client disconnected. It is cleared by onConnected, which then
     * signs out, and also by initSDK and login.
     */
    private boolean googleLogoutFlag = false;

    private ReviewManager manager;

    private SolnomexGoogleLoginSDK() {

    }

    public static SolnomexGoogleLoginSDK getInstance() {
        if (instance == null) {
            instance = new SolnomexGoogleLoginSDK();
        }
        return instance;
    }

    public void initSDK(Context context, String webClientId, OnLoginListener callback) {
        this.callback = callback;
        this.mActivity = (Activity) context;
        // Casting a null context yields null, which this check catches; a non-Activity context
        // throws in the cast instead.
        if (mActivity == null) {
            LogUtil.e("mActivity is null!");
            return;
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(webClientId)
                .build();

        try {
            // enableAutoManage needs a FragmentActivity. Any failure while building is caught
            // below and leaves mGoogleApiClient null and manager unset.
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .enableAutoManage((FragmentActivity) mActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            LogUtil.d("mGoogleApiClient begin to connect");
            googleLogoutFlag = false;
            mGoogleApiClient.connect();
            // Built from MLSDK's context rather than the activity passed in; the review methods
            // create it lazily if it is missing.
            manager = ReviewManagerFactory.create(MLSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void login() {
        LogUtil.d("SolnomexGoogleLoginSDK.login");

        // Clearing the flag drops any logout still waiting for a connection, so signing in again
        // is not undone by a pending sign-out.
        googleLogoutFlag = false;

        // Depends on initSDK having built the client and stored the activity.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void openGoogleFiveStar(){

        if(manager == null){
            manager = ReviewManagerFactory.create(MLSDK.getInstance().getContext());
        }
        // Two steps: request a ReviewInfo here, then on success pass it to gotoGetReviewInfo to
        // launch the flow; a failed request is only logged.
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    LogUtil.d("addOnCompleteListener suc");
                    ReviewInfo reviewInfo = task.getResult();
                    gotoGetReviewInfo(reviewInfo);
                } else {
                    LogUtil.d("error:" + (task != null ? task.toString() : ""));
                    // There was some problem, log or handle the error code.
                }
            }
        });
    }

    public void gotoGetReviewInfo(ReviewInfo reviewInfo){
        if(manager == null){
            manager = ReviewManagerFactory.create(MLSDK.getInstance().getContext());
        }
        // Launched with MLSDK's context; the completion only logs, the same way whether or not a
        // review was shown.
        Task<Void> flow = manager.launchReviewFlow(MLSDK.getInstance().getContext(), reviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d("openGoogleFiveStar====");
            }
        });
    }


    public void logout() {
        LogUtil.d("SolnomexGoogleLoginSDK.logout");
        if (null == mGoogleApiClient) {
            LogUtil.e("mGoogleApiClient is null");
            return;
        }
        // Defers the sign-out: reconnect now, and onConnected sees the flag and signs out.
        if (!mGoogleApiClient.isConnected()) {
            LogUtil.e("mGoogleApiClient is not connected");
            googleLogoutFlag = true;
            mGoogleApiClient.connect();
            return;
        }
        signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {

            // A null result is logged and dropped, so the listener hears nothing for that attempt.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result == null) {
                LogUtil.d("GoogleSignInResult is null:");
                return;
            }
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        LogUtil.d("handleSignInResult:" + result.isSuccess());
        LogUtil.d("handleSignInResult status:" + result.getStatus() + " tostring:" + result.toString());
        if (result.isSuccess()) {
            result.getSignInAccount();
            LogUtil.d("handleSignInResult id:" + result.getSignInAccount().getId() + ";email:" + result.getSignInAccount().getEmail());
            LogUtil.d("handleSignInResult IdToken present:" + (result.getSignInAccount().getIdToken() != null));
            if (callback != null) {
                HashMap<String, String> googlePlayInfo = new HashMap<String, String>();
                // On success the token goes under "idToken" and username is the Google account id,
                // not the email.
                googlePlayInfo.put("idToken", result.getSignInAccount().getIdToken());
                googlePlayInfo.put("username", result.getSignInAccount().getId());
                googlePlayInfo.put("haiwai", "google");
                googlePlayInfo.put("loginCode", "0");
                callback.onSuccess(googlePlayInfo);
            }
        } else {
            // Failure is always reported; the token and username only when the result still carries
            // an account with an ID token (a cancelled sign-in has none).
            if (callback != null) {
                HashMap<String, String> googlePlayInfo = new HashMap<String, String>();
                // The failure map uses the key "token" rather than "idToken", and username is the
                // email when it is non-null, otherwise the account id.
                if (result !=null && result.getSignInAccount() != null && result.getSignInAccount().getIdToken() != null) {
                    googlePlayInfo.put("token", result.getSignInAccount().getIdToken());
                    if (result.getSignInAccount().getEmail() != null && result.getSignInAccount().getEmail().length() >= 0)
                        googlePlayInfo.put("username", result.getSignInAccount().getEmail());
                    else
                        googlePlayInfo.put("username", result.getSignInAccount().getId());
                }else{
                    LogUtil.e("login error!");
                }
                googlePlayInfo.put("haiwai", "google");
                googlePlayInfo.put("loginCode", "1");
                callback.onFailure(googlePlayInfo);
            }
        }
    }

    private void signOut() {
        // Only a successful sign-out is logged; the listener is not notified either way.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            LogUtil.d("SolnomexGoogleLoginSDK.logout success");
                        }
                    }
                });
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.d("onConnected(): connected to Google APIs");

        //如果有要登出，直接退出登录
        if(googleLogoutFlag){
            googleLogoutFlag = false;
            signOut();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        LogUtil.d("onConnectionSuspended(): attempting to connect");
        // The logout flag stays set across a suspension, so a pending sign-out still runs in
        // onConnected after reconnecting.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Could not connect to Google Play Services; report a login failure with code 2.
        LogUtil.d("onConnectionFailed(): attempting to resolve");
        // Unlike the sign-in failure map, this one carries neither token nor username.
        if (callback != null) {
            HashMap<String, String> googlePlayInfo = new HashMap<String, String>();
            googlePlayInfo.put("haiwai", "google");
            googlePlayInfo.put("loginCode", "2");
            callback.onFailure(googlePlayInfo);
        }
    }
}
