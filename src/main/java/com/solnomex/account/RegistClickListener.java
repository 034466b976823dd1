/*
 * Handles every click on the registration or bind screen, which holds two parallel forms with
 * "first" and "second" widgets on pager pages 0 and 1. It matches the clicked view by id against
 * the activity's widgets and flips state the activity owns: tabLocked, the password visibility
 * flags, countryListClosed, serviceAgreed and sendCodeMode. It then calls RequestToSend or
 * onRegist with 1 or 2 to say which form acted. Actions that open screens or start requests are
 * first passed through HWSdkUtils.isFastClick to drop rapid repeat taps.
 */
package com.solnomex.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ml.searchview.SearchCountry;
import com.ml.utils.HWSdkUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

final class RegistClickListener implements View.OnClickListener {

    final HwRegistActivity activity;

    RegistClickListener(HwRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Branches are tested in order and the first matching id wins, so each widget needs a
        // distinct id.
        if (v.getId() == activity.firstTab.getId()) {
            // While tabLocked is set, taps on either tab are ignored and the pager stays on its
            // current page.
            if (activity.tabLocked) {
                return;
            }
            activity.viewPager.setCurrentItem(0);
        } else if (v.getId() == activity.secondTab.getId()) {
            if (activity.tabLocked) {
                return;
            }
            activity.viewPager.setCurrentItem(1);
        } else if (v.getId() == activity.backButton.getId()) {
            if (HWSdkUtils.isFastClick())
                return;
            // In bind mode back only closes this screen. Otherwise it first opens
            // BindLoginActivity and then finishes, so this screen does not stay on the stack.
            if (activity.isBindMode) {
                activity.finish();
            } else {
                Intent intent = new Intent(activity, BindLoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (v.getId() == activity.firstPasswordToggle.getId()) {
            // Each toggle flips its own flag and swaps the icon and the transformation method
            // together. The flag is the only record of the current state, so all three must change
            // in step.
            if (activity.firstPasswordVisible == true) {
                activity.firstPasswordVisible = false;
                int cId = ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_yc");
                activity.firstPasswordToggle.setBackgroundResource(cId);
                activity.firstPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                activity.firstPasswordVisible = true;
                int cId = ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_xs");
                activity.firstPasswordToggle.setBackgroundResource(cId);
                activity.firstPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (v.getId() == activity.secondPasswordToggle.getId()) {
            if (activity.secondPasswordVisible == true) {
                activity.secondPasswordVisible = false;
                int cId = ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_yc");
                activity.secondPasswordToggle.setBackgroundResource(cId);
                activity.secondPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                activity.secondPasswordVisible = true;
                int cId = ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_xs");
                activity.secondPasswordToggle.setBackgroundResource(cId);
                activity.secondPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (v.getId() == activity.countryButton.getId()) {
            if (HWSdkUtils.isFastClick())
                return;
            // countryListClosed flips on each tap. The first tap opens SearchCountry for a result
            // with request code 1 and type "SignUp"; the next tap only resets the flag and the
            // icon.
            if (activity.countryListClosed) {
                activity.countryListClosed = false;
                int cId = ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk_pre");
                activity.countryButton.setBackgroundResource(cId);
                Intent data = new Intent(activity, SearchCountry.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "SignUp");
                data.putExtras(bundle);
                activity.startActivityForResult(data, 1);
            } else {
                activity.countryListClosed = true;
                int cId = ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk");
                activity.countryButton.setBackgroundResource(cId);
            }
        } else if (v.getId() == activity.firstSendCodeButton.getId()) {
            if (HWSdkUtils.isFastClick())
                return;
            // sendCodeMode records which form asked for a code (1 for first, 2 for second) and is
            // set before RequestToSend is called.
            activity.sendCodeMode = 1;
            activity.RequestToSend();
        } else if (v.getId() == activity.firstServiceLink.getId() || v.getId() == activity.secondServiceLink.getId()) {
            if (HWSdkUtils.isFastClick())
                return;
            Intent intent = new Intent(activity, ServiceActivity.class);
            activity.startActivity(intent);
        } else if (v.getId() == activity.firstAgreeCheck.getId() || v.getId() == activity.secondAgreeCheck.getId()) {
            // Both forms share one serviceAgreed flag, so both checkboxes are redrawn together
            // whichever one was tapped.
            if (activity.serviceAgreed) {
                activity.serviceAgreed = false;
                int r = ResourceHelper.getIdentifier(activity,
                        "R.drawable.hw_yy_bind_check_nor");
                activity.secondAgreeCheck.setBackgroundResource(r);
                activity.firstAgreeCheck.setBackgroundResource(r);
            } else {
                activity.serviceAgreed = true;
                int r = ResourceHelper.getIdentifier(activity,
                        "R.drawable.hw_yy_bind_check_sel");
                activity.secondAgreeCheck.setBackgroundResource(r);
                activity.firstAgreeCheck.setBackgroundResource(r);
            }
        } else if (v.getId() == activity.firstRegisterButton.getId()) {
            // The agreement check comes before the fast-click guard, so the hint is posted on
            // every tap. RegistHandler shows message code 10 as a Toast.
            if (!activity.serviceAgreed) {
                String message = activity.getString(ResourceHelper.getIdentifier(activity,
                        "R.string.hw_yy_service_message"));
                activity.sendHandlerMessage(10, message);
                return;
            }
            if (HWSdkUtils.isFastClick())
                return;
            // The argument 1 marks the first form; the second register button passes 2.
            activity.onRegist(1);
        } else if (v.getId() == activity.secondSendCodeButton.getId()) {
            if (HWSdkUtils.isFastClick())
                return;
            activity.sendCodeMode = 2;
            activity.RequestToSend();
        } else if (v.getId() == activity.secondRegisterButton.getId()) {
            if (!activity.serviceAgreed) {
                String message = activity.getString(ResourceHelper.getIdentifier(activity,
                        "R.string.hw_yy_service_message"));
                activity.sendHandlerMessage(10, message);
                return;
            }
            if (HWSdkUtils.isFastClick())
                return;
            activity.onRegist(2);
        }
    }
}
