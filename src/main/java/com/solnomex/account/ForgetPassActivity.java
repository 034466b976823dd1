package com.solnomex.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset with a phone page (country code, phone number) and an e-mail page: send a code,
 * then set a new password with it.
 */
public class ForgetPassActivity extends MLbaseActivity {
	Button firstTabButton;
	Button secondTabButton;
	Button backButton;
	ViewPager viewPager;
	/** Set while a code countdown runs; the tabs do not switch pages meanwhile. */
	boolean busy;

	// Page 1: phone
	Button countryButton;
	boolean countryOpen = true;
	private EditText areaEditText;
	private EditText phoneEditText;
	private EditText phoneVcodeEditText;
	Button phoneSendCodeButton;
	EditText password1EditText;
	Button password1ToggleButton;
	boolean password1Visible;
	Button phoneNextButton;

	// Page 2: e-mail
	private EditText emailEditText;
	private EditText emailVcodeEditText;
	Button emailSendCodeButton;
	EditText password2EditText;
	Button password2ToggleButton;
	boolean password2Visible;
	Button emailNextButton;

	Dialog loadingDialog;
	/** Country calling code put before the phone number. */
	String countryNum;
	/** Page of the latest code request: 1 phone, 2 e-mail. */
	int sendType = 1;

	private View.OnClickListener clickListener = new ForgetPassClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_forget"));
		handler = new ForgetPassHandler(this);
		countryNum = getString(ResourceHelper.getIdentifier(this, "R.string.hw_default_area_code"));

		backButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_back"));
		firstTabButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_tab_phone"));
		secondTabButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_tab_email"));
		viewPager = (ViewPager) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_viewpager"));

		LayoutInflater inflater = getLayoutInflater();
		View phonePage = inflater.inflate(ResourceHelper.getIdentifier(this, "R.layout.hw_forget_phone"), viewPager, false);
		View emailPage = inflater.inflate(ResourceHelper.getIdentifier(this, "R.layout.hw_forget_email"), viewPager, false);

		countryButton = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_country"));
		areaEditText = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_area"));
		phoneEditText = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_num"));
		phoneVcodeEditText = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_vcode"));
		phoneSendCodeButton = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_getvcode"));
		password1EditText = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_pwd"));
		password1ToggleButton = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_pwd_visit"));
		phoneNextButton = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_next"));

		emailEditText = (EditText) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_addr"));
		emailVcodeEditText = (EditText) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_vcode"));
		emailSendCodeButton = (Button) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_getvcode"));
		password2EditText = (EditText) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_pwd"));
		password2ToggleButton = (Button) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_pwd_visit"));
		emailNextButton = (Button) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_next"));

		areaEditText.setText(countryNum + " "
				+ getString(ResourceHelper.getIdentifier(this, "R.string.hw_default_area_name")));
		// Both password fields open masked.
		int masked = ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc");
		password1ToggleButton.setBackgroundResource(masked);
		password2ToggleButton.setBackgroundResource(masked);
		password1EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		password2EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		countryButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));

		AccountTabListener tabListener = new AccountTabListener(this, firstTabButton, secondTabButton);
		viewPager.setAdapter(new AccountPagerAdapter(phonePage, emailPage));
		viewPager.addOnPageChangeListener(tabListener);
		tabListener.onPageSelected(0);

		View[] clickable = { firstTabButton, secondTabButton, backButton, countryButton, phoneSendCodeButton,
				password1ToggleButton, phoneNextButton, emailSendCodeButton, password2ToggleButton, emailNextButton };
		for (View view : clickable) {
			view.setOnClickListener(clickListener);
		}
	}

	/**
	 * Sends a reset code to the phone number (sendType 1) or e-mail address (2). Taps while a
	 * countdown runs are ignored; the 60 second countdown starts together with the request and the
	 * tabs stay locked until it ends.
	 */
	void sendVerifyCode() {
		if (vcodeCounting) {
			return;
		}
		String account = (sendType == 1 ? phoneEditText : emailEditText).getText().toString().trim();
		if ("".equals(account)) {
			sendHandlerMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_forgetmm_6")));
			return;
		}
		busy = true;
		new CountdownThread(this, 60).start();
		new ForgetPassSendCodeThread(this, sendType, account).start();
	}

	/**
	 * Resets the password with the fields of page type (1 phone, 2 e-mail), once formFields accepts
	 * them.
	 */
	void submitVerifyCode(int type) {
		String[] fields = formFields(type == 1 ? phoneEditText : emailEditText, type == 1 ? phoneVcodeEditText : emailVcodeEditText,
				type == 1 ? password1EditText : password2EditText);
		if (fields != null) {
			new ResetPasswordThread(this, type, fields[0], fields[2], fields[1]).start();
		}
	}

	/**
	 * One countdown tick: shows the seconds left on the send button of the page that asked for the
	 * code; at 0 the button is reset and codes and tabs are free again.
	 */
	void updateCountdown(int seconds) {
		if (!showCountdown(sendType == 1 ? phoneSendCodeButton : emailSendCodeButton, seconds)) {
			busy = false;
		}
	}

	/** Reply of SendVerifyCode: the server's msg is shown; a result other than 200 stops the countdown. */
	void onSendCodeResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") != 200) {
				countdownSeconds = 1;
			}
			sendHandlerMessage(10, object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Reply of ResetPassword: the server's msg is shown; on 200 the account login opens again. */
	void onResetResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			sendHandlerMessage(10, object.getString("msg"));
			if (object.getInt("result") == 200) {
				startActivity(new Intent(this, BindLoginActivity.class));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SearchCountry answers 2004 with the calling code, its short name and the closed state
		// of the country button.
		if (resultCode == 2004 && data != null && data.getExtras() != null) {
			Bundle b = data.getExtras();
			countryNum = b.getString("countrynum");
			countryOpen = b.getBoolean("xlkstate");
			if (countryOpen) {
				countryButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
			}
			areaEditText.setText(countryNum + " " + b.getString("namejx"));
		}
	}
}
