/*
 * Dispatches clicks on the sign-up screen by view id to SignUpActivity. Close finishes the screen.
 * phoneVisitButton toggles masking on passwordEditText. xlkButton alternates xlkChecked and opens
 * SearchCountry with type BindUser and request code 1 on every other click. The verify-code and
 * next buttons hand off to the static requestVcode and submitSignUp helpers, each behind
 * HWSdkUtils.isFastClick, so a rejected tap does nothing.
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

final class SignUpClickListener implements View.OnClickListener {
	final SignUpActivity activity;

	SignUpClickListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == this.activity.closeButton.getId()) {
			this.activity.finish();
		} else if (view.getId() == this.activity.phoneVisitButton.getId()) {
			if (this.activity.passwordVisible) {
				this.activity.passwordVisible = false;
				this.activity.phoneVisitButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_mm_yc"));
				this.activity.passwordEditText
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				this.activity.passwordVisible = true;
				this.activity.phoneVisitButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_mm_xs"));
				this.activity.passwordEditText
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		} else if (view.getId() == this.activity.xlkButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			// With xlkChecked true the click opens the picker and clears the flag; with it false
			// the click only sets it back and swaps the drawable.
			if (this.activity.xlkChecked) {
				this.activity.xlkChecked = false;
				this.activity.xlkButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_zdk_pre"));

				Intent intent = new Intent(activity, SearchCountry.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "BindUser");
				intent.putExtras(bundle);
				this.activity.startActivityForResult(intent, 1);
			} else {
				this.activity.xlkChecked = true;
				this.activity.xlkButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_zdk"));
			}
		} else if (view.getId() == this.activity.getVcodeButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			// The helper is static and receives the activity, so all request logic and its state
			// stay on SignUpActivity.
			SignUpActivity.requestVcode(this.activity);
		} else if (view.getId() == this.activity.nextStepButton.getId()) {
			if (HWSdkUtils.isFastClick())
				return;
			SignUpActivity.submitSignUp(this.activity);
		}
	}
}
