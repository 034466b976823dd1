package com.solnomex.account;

import android.view.View;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * A row of the stored user names: picking it fills the user name field, clears the password and
 * closes the list.
 */
final class AccountItemClickListener implements View.OnClickListener {
	final BindLoginClickListener owner;
	final String userName;

	AccountItemClickListener(BindLoginClickListener owner, String userName) {
		this.owner = owner;
		this.userName = userName;
	}

	@Override
	public final void onClick(View view) {
		BindLoginActivity activity = this.owner.activity;
		activity.userNameEditText.setText(this.userName);
		activity.userNameEditText.setSelection(this.userName.length());
		activity.passwordEditText.setText("");
		// Same state as a click on the drop-down button that closes the list.
		activity.dropdownClosed = true;
		activity.dropdownButton.setBackgroundResource(
				ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk"));
		activity.accountListScroll.setVisibility(View.GONE);
	}
}
