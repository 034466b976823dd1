/*
 * Routes each click on the bind-login screen to one branch by comparing the clicked view's id with
 * the ids of BindLoginActivity's buttons, and reads and writes that activity's fields directly.
 * Toggle branches flip a boolean on the activity and swap the button's drawable to match.
 * Navigation branches start another activity, and back, forget password and register also finish
 * this one. The dropdown branch fills accountListLayout with one clickable row per stored user
 * name. Login goes ahead only when serviceAccepted is true and loggingIn is false.
 */
package com.solnomex.account;

import android.content.Intent;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ml.utils.HWSdkUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

final class BindLoginClickListener implements View.OnClickListener {
	/**
	 * All state lives on this activity; the listener keeps none of its own.
	 */
	final BindLoginActivity activity;

	BindLoginClickListener(BindLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == this.activity.dropdownButton.getId()) {
			// Clicks alternate. With dropdownClosed false, a click sets it true and hides the list.
			// With it true, a click sets it false, shows the list and rebuilds it.
			if (!this.activity.dropdownClosed) {
				this.activity.dropdownClosed = true;
				this.activity.dropdownButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_zdk"));
				this.activity.accountListScroll.setVisibility(View.GONE);
				return;
			}
			this.activity.dropdownClosed = false;
			this.activity.dropdownButton
					.setBackgroundResource(ResourceHelper.getIdentifier(
							activity, "R.drawable.hw_yy_bind_zdk_pre"));
			this.activity.accountListScroll.setVisibility(View.VISIBLE);
			// With no stored names the list is made visible but not rebuilt, so any rows it held
			// from an earlier opening stay in place.
			if (this.activity.userDb.queryAllUserName().length > 0) {
				String[] userNames = this.activity.userDb.queryAllUserName();
				// Clearing first stops repeated openings from appending: with two stored names,
				// opening the list twice shows two rows, not four.
				this.activity.accountListLayout.removeAllViews();
				int length = userNames.length;
				for (int i = 0; i < length; i++) {
					String username = userNames[i];
					TextView textview = new TextView(this.activity);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					textview.setLayoutParams(params);
					textview.setPadding(20, 0, 20, 0);
					textview.setText(username);
					textview.setTextColor(Color.parseColor("#ff5b5b5b"));
					textview.setTextSize(12f);
					// Each row gets its own listener holding this listener and that row's name, so
					// a click on a row knows which name it was.
					AccountItemClickListener itemListener = new AccountItemClickListener(this, username);
					textview.setOnClickListener(itemListener);
					this.activity.accountListLayout.addView(textview);
				}
				return;
			}
		} else {
			if (view.getId() == this.activity.backButton.getId()) {
				// When HWSdkUtils.isFastClick returns true the tap is dropped with no state
				// change; the other navigation branches use the same guard.
				if (HWSdkUtils.isFastClick())
					return;
				Intent intent = new Intent(this.activity, LoginActivity.class);
				this.activity.startActivity(intent);
				this.activity.finish();
				return;
			}
			if (view.getId() == this.activity.passwordVisibleButton.getId()) {
				// passwordVisible true means the field currently shows plain text, so this click
				// masks it again and switches to the yc drawable.
				if (this.activity.passwordVisible) {
					this.activity.passwordVisible = false;
					this.activity.passwordVisibleButton
							.setBackgroundResource(ResourceHelper
									.getIdentifier(activity,
											"R.drawable.hw_yy_bind_mm_yc"));
					this.activity.passwordEditText
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					return;
				}
				this.activity.passwordVisible = true;
				this.activity.passwordVisibleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								activity, "R.drawable.hw_yy_bind_mm_xs"));
				this.activity.passwordEditText
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				return;
			}
			if (view.getId() == this.activity.serviceButton.getId()) {
				if (HWSdkUtils.isFastClick())
					return;
				Intent intent = new Intent(this.activity, ServiceActivity.class);
				// The from extra names this screen for ServiceActivity, and unlike back this
				// activity is not finished, so it stays on the back stack.
				intent.putExtra("from", "BindLoginActivity");
				this.activity.startActivity(intent);
				return;
			}
			if (view.getId() == this.activity.serviceCheckButton.getId()) {
				if (this.activity.serviceAccepted) {
					this.activity.serviceAccepted = false;
					this.activity.serviceCheckButton
							.setBackgroundResource(ResourceHelper
									.getIdentifier(activity,
											"R.drawable.hw_yy_bind_check_nor"));
				} else {
					this.activity.serviceAccepted = true;
					this.activity.serviceCheckButton
							.setBackgroundResource(ResourceHelper
									.getIdentifier(activity,
											"R.drawable.hw_yy_bind_check_sel"));
				}
				// commit writes the choice to preferences synchronously under service, the same
				// key ServiceFirstClickListener sets on agree.
				this.activity.preferences
						.edit()
						.putBoolean("service", this.activity.serviceAccepted)
						.commit();
				return;
			}
			if (view.getId() == this.activity.loginButton.getId()) {
				if (HWSdkUtils.isFastClick())
					return;
				// Acceptance is checked first: without it, message 10 carries the service notice
				// string and no login starts.
				if (this.activity.serviceAccepted) {
					// BindLoginTask sets loggingIn while its request runs, so a second tap during
					// a request is ignored.
					if (this.activity.loggingIn)
						return;
					this.activity.login();
					return;
				}
				this.activity.sendHandlerMessage(10, this.activity
						.getString(ResourceHelper.getIdentifier(activity,
								"R.string.hw_yy_service_message")));
				return;
			}
			if (view.getId() == this.activity.forgetPassButton.getId()) {
				if (HWSdkUtils.isFastClick())
					return;
				Intent intent = new Intent(this.activity,
						ForgetPassActivity.class);
				this.activity.startActivity(intent);
				this.activity.finish();
				return;
			}
			if (view.getId() == this.activity.registButton.getId()) {
				if (HWSdkUtils.isFastClick())
					return;
				Intent intent = new Intent(this.activity,
						HwRegistActivity.class);
				this.activity.startActivity(intent);
				this.activity.finish();
				return;
			}
		}
	}
}
