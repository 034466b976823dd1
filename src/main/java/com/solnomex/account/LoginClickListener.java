/*
 * Routes taps on the login screen's rows. The account row opens BindLoginActivity without
 * animation and closes this screen. The Google, Facebook and Naver rows start that provider's SDK
 * login, whose result comes back through the matching callback class. The guest row asks for
 * confirmation first. HWSdkUtils.isFastClick drops quick repeat taps on every row except guest.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexNaverLoginSDK;
import com.melredor.sdk.ext.CustomDialog;
import com.ml.utils.HWSdkUtils;

final class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(View view) {
        // Rows are told apart by comparing the tapped view's id with the activity's layout fields;
        // an id that matches none does nothing.
        if (view.getId() == this.activity.hw_go_account_layout.getId()) {
            if (HWSdkUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this.activity, BindLoginActivity.class);
            // The switch to the account login screen is not animated.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.activity.startActivity(intent);
            // This screen closes, so a back press from the account screen does not return here.
            this.activity.finish();
        } else if (view.getId() == this.activity.hw_go_google_layout.getId()) {
            if (!HWSdkUtils.isFastClick()) {
                SolnomexGoogleLoginSDK.getInstance().login();
            } else {
                return;
            }
        } else if (view.getId() == this.activity.hw_go_fb_layout.getId()) {
            if (!HWSdkUtils.isFastClick()) {
                SolnomexFacebookLoginSDK.getInstance().login();
            } else {
                return;
            }
        } else if (view.getId() == this.activity.hw_go_guest_layout.getId()) {
            // No fast-click check on this row, so each tap builds and shows a new dialog.
            showGuestDialog(this.activity);
        } else if (view.getId() == this.activity.hw_go_naver_layout.getId()) {
            if (!HWSdkUtils.isFastClick()) {
                SolnomexNaverLoginSDK.getInstance().login();
            } else {
                return;
            }
        }

    }

    private void showGuestDialog(LoginActivity activity) {
        // Built on the activity field, which is the same object onClick passes in.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this.activity);
        // GuestConfirmListener runs goGuestLogin and then dismisses; DismissDialogListener only
        // dismisses.
        customBuilder.setPositiveButton(new GuestConfirmListener(this), new DismissDialogListener(this));
        customBuilder.create().show();
    }
}
