/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored
 * SignUpActivity is not read.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class MessageDialogDismissListener implements DialogInterface.OnClickListener {
	final SignUpActivity activity;

	MessageDialogDismissListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
