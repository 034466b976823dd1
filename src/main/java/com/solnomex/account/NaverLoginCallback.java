/*
 * Passes Naver login results on to the static HWGame.loginCallBack, and drops both kinds of result
 * while that callback is null. A success also stores Naver as sdk_login_type in the activity's
 * preferences and closes the login screen; a failure leaves the screen open.
 */
package com.solnomex.account;

import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;

final class NaverLoginCallback implements OnLoginListener {
    final LoginActivity activity;

    NaverLoginCallback(LoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onFailure(HashMap hashMap) {
        if (HWGame.loginCallBack == null) {
            return;
        }
        HWGame.loginCallBack.onFailure(hashMap);
    }

    @Override
    public final void onPaySuccess() {
    }

    @Override
    public final void onSuccess(HashMap hashMap) {
        if (HWGame.loginCallBack == null) {
            return;
        }
        HWGame.loginCallBack.onSuccess(hashMap);
        // commit writes at once, so the stored type is saved before finish runs.
        this.activity.preferences.edit().putString("sdk_login_type", "Naver").commit();
        this.activity.finish();
    }
}
