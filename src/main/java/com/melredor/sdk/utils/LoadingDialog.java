/*
 * Builds a loading dialog from the usdk_loading layout and fills in its tip text, but does not
 * show it; the caller shows and dismisses the returned Dialog.
 */
package com.melredor.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * The waiting dialog: a spinner with a message. Without a cancel listener it cannot be cancelled
 * by the user.
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		// With no listeners, the dialog can only be closed from code.
		return createLoadingDialog(context, msg, null, null);
	}

	public static Dialog createLoadingDialog(Context context, String msg,
			DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
		View view = LayoutInflater.from(context).inflate(
				ResourceHelper.getIdentifier(context, "R.layout.usdk_loading"), null);
		TextView tipText = (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.usdk_tipTextView"));
		// A null or empty msg keeps the text the layout already has.
		if (msg != null && msg.length() > 0) {
			tipText.setText(msg);
		}
		Dialog dialog = new Dialog(context, ResourceHelper.getIdentifier(context, "R.style.ml_loading_dialog"));
		dialog.setContentView(view);
		// Touches outside the dialog never close it, even when it is cancelable; only the back key
		// can cancel it, and then only when a cancel listener is given.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelListener != null);
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		return dialog;
	}
}
