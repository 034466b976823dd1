/*
 * Dispatches clicks on the forgot-password screen by matching view ids against
 * ForgetPassActivity's buttons in an if-else chain, so at most one branch runs. The two tabs
 * switch the view pager. Two eye buttons each toggle masking on their own password field. The
 * country button alternates countryOpen and opens SearchCountry on every other click. The phone
 * and email send buttons store sendType as 1 or 2 before sendVerifyCode, and both next buttons
 * pass the stored sendType on to submitVerifyCode.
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

final class ForgetPassClickListener implements View.OnClickListener {
	final ForgetPassActivity activity;

	ForgetPassClickListener(ForgetPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == this.activity.firstTabButton.getId()) {
			// While busy is true, tab clicks are ignored and the pager stays on its current page.
			if (this.activity.busy)
				return;
			this.activity.viewPager.setCurrentItem(0);
		} else if (view.getId() == this.activity.secondTabButton.getId()) {
			if (this.activity.busy)
				return;
			this.activity.viewPager.setCurrentItem(1);
		}
		else if (view.getId() == this.activity.backButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			Intent intent = new Intent(this.activity, BindLoginActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		} else if (view.getId() == this.activity.password1ToggleButton.getId()) {
			if (this.activity.password1Visible) {
				this.activity.password1Visible = false;
				this.activity.password1ToggleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_mm_yc"));
				this.activity.password1EditText
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				this.activity.password1Visible = true;
				this.activity.password1ToggleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_mm_xs"));
				this.activity.password1EditText
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		} else if (view.getId() == this.activity.password2ToggleButton.getId()) {
			if (this.activity.password2Visible) {
				this.activity.password2Visible = false;
				this.activity.password2ToggleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_mm_yc"));
				this.activity.password2EditText
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				this.activity.password2Visible = true;
				this.activity.password2ToggleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_mm_xs"));
				this.activity.password2EditText
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		} else if (view.getId() == this.activity.countryButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			// With countryOpen true the click launches the picker with type Forget and clears the
			// flag; with it false the click only sets it back and swaps the drawable.
			if (this.activity.countryOpen) {
				this.activity.countryOpen = false;
				this.activity.countryButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_zdk_pre"));
				Intent intent = new Intent(this.activity, SearchCountry.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Forget");
				intent.putExtras(bundle);
				// The picker's answer comes back through the activity's result callback under
				// request code 1.
				this.activity.startActivityForResult(intent, 1);
			} else {
				this.activity.countryOpen = true;
				this.activity.countryButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_zdk"));
			}
		} else if (view.getId() == this.activity.phoneSendCodeButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			// sendVerifyCode takes no argument, so sendType has to be stored before the call.
			this.activity.sendType = 1;
			this.activity.sendVerifyCode();
		} else if (view.getId() == this.activity.phoneNextButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			// The stored sendType is used rather than a fixed value: tapping next on the phone
			// page after sending an email code submits with type 2.
			this.activity.submitVerifyCode(this.activity.sendType);
		} else if (view.getId() == this.activity.emailSendCodeButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			this.activity.sendType = 2;
			this.activity.sendVerifyCode();
		} else if (view.getId() == this.activity.emailNextButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			this.activity.submitVerifyCode(this.activity.sendType);
		}
	}
}
