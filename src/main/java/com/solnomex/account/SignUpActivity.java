/*
 * Phone sign-up screen where the user picks an area, enters a phone number, requests a code and
 * submits it with a password. Clicks go through SignUpClickListener. Background threads report
 * back through sendHandlerMessage to SignUpHandler, and the static helpers are the entry points
 * those classes call. A code request starts a 60-second countdown on the code button; onDestroy
 * saves when it will end under vCodeLeftTimeZC and onCreate resumes what is left, so reopening the
 * screen does not start a fresh count.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ml.utils.FontsUtil;
import com.melredor.sdk.ext.CustomDialog;
import com.ml.utils.KoStringUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends MLbaseActivity  {
	Button phoneVisitButton;
	Button xlkButton;
	EditText phoneNumEditText;
	EditText vcodeEditText;
	Button getVcodeButton;
	Button nextStepButton;
	Button closeButton;
	private EditText areaEditText;
	/**
	 * Area code from the country picker, or the default that onCreate sets.
	 */
	String countryNum;
	/**
	 * Set from the picker's xlkstate extra; when it is true the dropdown button gets the
	 * hw_yy_bind_zdk drawable.
	 */
	boolean xlkChecked =true;
	/**
	 * onCreate reads this to choose how the password is shown and which toggle icon appears; it
	 * starts false, so the password starts masked.
	 */
	boolean passwordVisible = false;
	EditText passwordEditText;
	SharedPreferences preferences;
	/**
	 * guestFlag and extGuestFlag are read from the MLSDK cache in onCreate.
	 */
	String guestFlag;
	String extGuestFlag;
	Dialog dialog;

	Handler handler = new SignUpHandler(this);

	/**
	 * Wraps what and obj in a Message for SignUpHandler; every call in this class sends code 10
	 * with the text to show.
	 */
	final void sendHandlerMessage(int what, String obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	private View.OnClickListener clickListener = new SignUpClickListener(this);

	/**
	 * Does nothing while a countdown is running, so a second request or a resume cannot start a
	 * second CountdownThread.
	 */
	private void vcodeDisplay(int seconds) {
		if (vcodeCounting) {
			return;
		}
		new CountdownThread(this, seconds).start();
	}

	// Shows the remaining seconds on the code button, or resets it once the countdown is over
	static void updateVcodeButton(SignUpActivity activity, int seconds) {
		activity.showCountdown(activity.getVcodeButton, seconds);
	}

	/**
	 * Parses the reply to a code request. Any result other than 200 sets countdownSeconds to 1, so
	 * onDestroy would save only one second left. A reply that is not JSON, or lacks result or msg,
	 * is only logged and no message is shown.
	 */
	static void handleVcodeResult(SignUpActivity activity, String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") != 200) {
				activity.countdownSeconds = 1;
			}
			activity.sendHandlerMessage(10, object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows msg in the common message layout with one button, whose listener is
	 * MessageDialogDismissListener.
	 */
	private void showMessageDialog(String msg) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this, "R.layout.ml_hw_dialog_msg", msg);
		builder.setPositiveButton(new MessageDialogDismissListener(this), null);
		builder.createCommon().show();
	}

	/**
	 * On result 200 it shows msg, clears sdk_login_type and regType and closes the screen; any
	 * other result only shows msg. A parse error is only logged.
	 */
	static void handleRegisterResult(SignUpActivity activity, String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") == 200) {
				activity.sendHandlerMessage(10, object.getString("msg"));
				activity.preferences.edit().putString("sdk_login_type", "").commit();
				activity.preferences.edit().putString("regType", "").commit();
				activity.finish();
				return;
			}
			activity.sendHandlerMessage(10, object.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while vcodeCounting is set. An empty phone number after trimming shows
	 * hw_yy_forgetmm_6 instead. The 60-second countdown starts before SignUpSendCodeThread runs,
	 * not after its reply.
	 */
	static void requestVcode(SignUpActivity activity) {
		if (!activity.vcodeCounting) {
			String phone = activity.phoneNumEditText.getText().toString().trim();
			if (phone != null && !"".equals(phone)) {
				activity.vcodeDisplay(60);
				new SignUpSendCodeThread(activity, phone).start();
			} else {
				activity.sendHandlerMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_6")));
			}
		}
	}

	/**
	 * Every field is trimmed. An empty field, or a password that fails KoStringUtils.isPwdTrue,
	 * shows the same message. Only when all three pass does SignUpRegisterThread start.
	 */
	static void submitSignUp(SignUpActivity activity) {
		String phone = activity.phoneNumEditText.getText().toString().trim();
		String vcode = activity.vcodeEditText.getText().toString().trim();
		String password = activity.passwordEditText.getText().toString().trim();
		if (phone != null && !"".equals(phone)) {
			if (vcode != null && !"".equals(vcode)) {
				if (password != null && !"".equals(password) && KoStringUtils.isPwdTrue(password)) {
					// The thread receives phone, password and code in that order.
					new SignUpRegisterThread(activity, phone, password, vcode).start();
					return;
				}
				activity.showMessageDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_2")));
				return;
			}
			activity.showMessageDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_2")));
			return;
		}
		activity.showMessageDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_2")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only resultCode 2004 is handled; its extras supply the area code (countrynum), the name
		// (namejx) and xlkstate.
		if (resultCode == 2004) {
			Bundle b = data.getExtras();
			String countryCode = b.getString("countrynum");// 取出bundle中的数值

			String countryName =b.getString("namejx");
			xlkChecked = b.getBoolean("xlkstate");

			// Only true changes the drawable; false leaves the button as it was.
			if (xlkChecked) {
				xlkButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
			}

			countryNum = countryCode;
			// Example: countrynum "+1" and namejx "Canada" show as "+1 Canada".
			areaEditText.setText(countryCode + " " + countryName);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A failure to load the layout is only logged, and setup goes on.
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_guest_to_bind_user"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			xlkButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_xlk"));
			getVcodeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_getVcode"));
			phoneVisitButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_phone_visit"));
			nextStepButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_nextstep"));
			closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_close"));
			areaEditText = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_area"));
			phoneNumEditText = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_phone_num"));
			vcodeEditText = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_vcode"));
			passwordEditText = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_phone_num_pwd"));
			// The default country until SearchCountry answers, as on the register screen.
			countryNum = getString(ResourceHelper.getIdentifier(this, "R.string.hw_default_area_code"));
			areaEditText.setText(countryNum + " " + getString(ResourceHelper.getIdentifier(this, "R.string.hw_default_area_name")));

			FontsUtil.setFonts(this, phoneNumEditText);
			FontsUtil.setFonts(this, vcodeEditText);
			FontsUtil.setFonts(this, passwordEditText);

			// passwordVisible is still false here, so the masked branch runs with the
			// hw_yy_bind_mm_yc icon and PasswordTransformationMethod.
			if (passwordVisible) {
				phoneVisitButton
						.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_xs"));
				passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				phoneVisitButton
						.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc"));
				passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// All five buttons share the one SignUpClickListener instance.
		xlkButton.setOnClickListener(clickListener);
		getVcodeButton.setOnClickListener(clickListener);
		phoneVisitButton.setOnClickListener(clickListener);
		nextStepButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		preferences = getSharedPreferences("AccountMsg", Activity.MODE_PRIVATE);
		// Both agreement flags are reset to false every time this screen is created.
		preferences.edit().putBoolean("isHwServiceFlag", false).commit();
		preferences.edit().putBoolean("isHwprivacyFlag", false).commit();
		guestFlag = com.melredor.sdk.MLSDK.getInstance().getCache("guestFlag");
		extGuestFlag = com.melredor.sdk.MLSDK.getInstance().getCache("ext_guestFlag");
		// vCodeLeftTimeZC holds the wall-clock time when the last countdown ends, or 0. Example:
		// saved as now plus 45000 and reopened 15 s later, timespan is 30000.
		long timespan = preferences.getLong("vCodeLeftTimeZC", 0) - System.currentTimeMillis();

		if (timespan > 0) {
			// The cast applies to timespan before the division, so 30000 becomes 30 seconds; an
			// int holds spans up to about 24.8 days, well above a 60-second count.
			vcodeDisplay((int) timespan / 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vcodeCounting) {
			// Stores the end time as now plus the seconds left, in milliseconds; with no count
			// running it stores 0, so the next onCreate starts with no countdown.
			preferences.edit().putLong("vCodeLeftTimeZC", System.currentTimeMillis() + countdownSeconds * 1000)
					.commit();
		} else {
			preferences.edit().putLong("vCodeLeftTimeZC", 0).commit();
		}
	}
}
