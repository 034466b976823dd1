/*
 * Builds a full-screen waiting dialog with an animated image, using layout, style and animation
 * resources found by name at runtime, and passes the key events it receives back to the owning
 * activity. The constructor creates the one dialog that showWaitingDialog and cancelDialog then
 * act on.
 */
package com.lanrodor.game.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DialogView {


	public DialogView(final Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Resources resources=context.getResources();


		// Ids are looked up by name with getIdentifier, so these names must match the packaged
		// resources. getIdentifier returns 0 when a name is not found.
		View rootView = inflater.inflate(resources.getIdentifier("x3dgame_waiting_dialog", "layout", context.getPackageName()), null);
		LinearLayout dialogLayout = (LinearLayout) rootView.findViewById(resources.getIdentifier("x3dgame_waiting_dialog_layout", "id", context.getPackageName()));
		ImageView imgWaitV = (ImageView) rootView.findViewById(resources.getIdentifier("x3dgame_waiting_img", "id", context.getPackageName()));
		Animation picAnim = AnimationUtils.loadAnimation(context, resources.getIdentifier("x3dgame_waiting_anim", "anim", context.getPackageName()));
		// The animation is started here, before the dialog is ever shown, so it is already running
		// when showWaitingDialog displays it.
		imgWaitV.startAnimation(picAnim);

		waitingDialog = new Dialog(context, resources.getIdentifier("x3dgame_waiting_dialog", "style", context.getPackageName()));
		waitingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Each key event that reaches the dialog is replayed on the activity, so the activity's
		// key handling keeps working while the dialog has focus. Returning false leaves the event
		// unconsumed.
		waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:context.onKeyDown (keyCode, event);break;
					case KeyEvent.ACTION_UP:context.onKeyUp (keyCode, event);break;
					// For ACTION_MULTIPLE the event's repeat count is passed as the count
					// argument.
					case KeyEvent.ACTION_MULTIPLE:context.onKeyMultiple (keyCode, event.getRepeatCount(), event);break;
				}
				return false;
			}
		});
	}

	public void showWaitingDialog() {
		Log.v("x3dgame","showWaitingDialog");

		// Set on every show, so neither the back key nor an outside touch closes the dialog. Only
		// cancelDialog dismisses it.
		waitingDialog.setCancelable(false);
		waitingDialog.show();
	}

	/**
	 * Dismisses the dialog whether or not it is showing. The second branch differs only by logging
	 * the not-showing case.
	 */
	public void cancelDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		else if (waitingDialog != null){
			Log.v("x3dgame","cancelDialog2");

			waitingDialog.dismiss();
		}
	}

	private Dialog waitingDialog;
}
