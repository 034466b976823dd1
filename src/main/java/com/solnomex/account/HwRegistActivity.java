package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melredor.sdk.MLSDK;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account registration with a phone page (country code, phone number) and an e-mail page, each with
 * verification code, password and the terms box. Opened with the extra fromType "BindUser" (the
 * guest bind prompt) it binds the new account to the current login instead; see RegisterThread.
 */
public class HwRegistActivity extends MLbaseActivity {
	Button firstTab;
	Button secondTab;
	Button backButton;
	ViewPager viewPager;
	boolean tabLocked;

	// Page 1: phone
	Button countryButton;
	boolean countryListClosed = true;
	private EditText areaEditText;
	private EditText phoneEditText;
	private EditText firstVcodeEdit;
	Button firstSendCodeButton;
	EditText firstPasswordEdit;
	Button firstPasswordToggle;
	boolean firstPasswordVisible;
	Button firstAgreeCheck;
	TextView firstServiceLink;
	Button firstRegisterButton;

	// Page 2: e-mail
	private EditText emailEditText;
	private EditText secondVcodeEdit;
	Button secondSendCodeButton;
	EditText secondPasswordEdit;
	Button secondPasswordToggle;
	boolean secondPasswordVisible;
	Button secondAgreeCheck;
	TextView secondServiceLink;
	Button secondRegisterButton;

	SharedPreferences preferences;
	Dialog loadingDialog;
	boolean serviceAgreed;
	/** Country calling code put before the phone number, e.g. "82" gives "82-5550100". */
	String areaCode;
	/** The cached guestFlag of the current login; "1" makes the request a bind. */
	String guestFlag;
	boolean isBindMode;
	/** Page that asked for the code: 1 phone, 2 e-mail. */
	int sendCodeMode = 1;
	/** Set to 1 when sending the code failed; the running countdown then stops at its next tick. */
	int sendCodeState;

	private View.OnClickListener clickListener = new RegistClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_regist"));
		handler = new RegistHandler(this);
		preferences = getSharedPreferences("AccountMsg", Activity.MODE_PRIVATE);
		Intent intent = getIntent();
		isBindMode = intent != null && "BindUser".equals(intent.getStringExtra("fromType"));
		guestFlag = MLSDK.getInstance().getCache("guestFlag");
		if (guestFlag == null) {
			guestFlag = "0";
		}
		areaCode = getString(ResourceHelper.getIdentifier(this, "R.string.hw_default_area_code"));

		backButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_back"));
		firstTab = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_tab_phone"));
		secondTab = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_tab_email"));
		viewPager = (ViewPager) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_viewpager"));
		TextView title = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_title"));
		if (isBindMode) {
			title.setText(ResourceHelper.getIdentifier(this, "R.string.hw_yy_regist_bind_title"));
		}

		LayoutInflater inflater = getLayoutInflater();
		View phonePage = inflater.inflate(ResourceHelper.getIdentifier(this, "R.layout.hw_regist_phone"), viewPager, false);
		View emailPage = inflater.inflate(ResourceHelper.getIdentifier(this, "R.layout.hw_regist_email"), viewPager, false);

		countryButton = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_country"));
		areaEditText = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_area"));
		phoneEditText = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_num"));
		firstVcodeEdit = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_vcode"));
		firstSendCodeButton = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_getvcode"));
		firstPasswordEdit = (EditText) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_pwd"));
		firstPasswordToggle = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_pwd_visit"));
		firstAgreeCheck = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_check"));
		firstServiceLink = (TextView) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_service"));
		firstRegisterButton = (Button) phonePage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_phone_submit"));

		emailEditText = (EditText) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_addr"));
		secondVcodeEdit = (EditText) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_vcode"));
		secondSendCodeButton = (Button) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_getvcode"));
		secondPasswordEdit = (EditText) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_pwd"));
		secondPasswordToggle = (Button) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_pwd_visit"));
		secondAgreeCheck = (Button) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_check"));
		secondServiceLink = (TextView) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_service"));
		secondRegisterButton = (Button) emailPage.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_regist_email_submit"));

		areaEditText.setText(areaCode + " "
				+ getString(ResourceHelper.getIdentifier(this, "R.string.hw_default_area_name")));
		// Both password fields open masked and both terms boxes unchecked.
		int masked = ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc");
		firstPasswordToggle.setBackgroundResource(masked);
		secondPasswordToggle.setBackgroundResource(masked);
		firstPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		secondPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		int unchecked = ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor");
		firstAgreeCheck.setBackgroundResource(unchecked);
		secondAgreeCheck.setBackgroundResource(unchecked);
		countryButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));

		AccountTabListener tabListener = new AccountTabListener(this, firstTab, secondTab);
		viewPager.setAdapter(new AccountPagerAdapter(phonePage, emailPage));
		viewPager.addOnPageChangeListener(tabListener);
		tabListener.onPageSelected(0);

		View[] clickable = { firstTab, secondTab, backButton, countryButton, firstSendCodeButton, firstPasswordToggle,
				firstAgreeCheck, firstServiceLink, firstRegisterButton, secondSendCodeButton, secondPasswordToggle,
				secondAgreeCheck, secondServiceLink, secondRegisterButton };
		for (View view : clickable) {
			view.setOnClickListener(clickListener);
		}
	}

	/**
	 * Sends a code to the phone number (sendCodeMode 1) or e-mail address (2). Taps while a
	 * countdown runs are ignored; the 60 second countdown starts together with the request and the
	 * tabs stay locked until it ends.
	 */
	void RequestToSend() {
		if (vcodeCounting) {
			return;
		}
		String account = (sendCodeMode == 1 ? phoneEditText : emailEditText).getText().toString().trim();
		if ("".equals(account)) {
			sendHandlerMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_forgetmm_6")));
			return;
		}
		sendCodeState = 0;
		tabLocked = true;
		new CountdownThread(this, 60).start();
		new SendVerifyCodeThread(this, sendCodeMode, account).start();
	}

	/**
	 * Registers with the fields of page 1 (phone) or 2 (e-mail), once formFields accepts them.
	 */
	void onRegist(int page) {
		String[] fields = formFields(page == 1 ? phoneEditText : emailEditText, page == 1 ? firstVcodeEdit : secondVcodeEdit,
				page == 1 ? firstPasswordEdit : secondPasswordEdit);
		if (fields != null) {
			new RegisterThread(this, page, fields[0], fields[2], fields[1]).start();
		}
	}

	/**
	 * One countdown tick: shows the seconds left on the send button of the page that asked for the
	 * code. At 0, or once sending failed, the button is reset and codes and tabs are free again.
	 */
	void RegAnimation(int seconds) {
		if (sendCodeState == 1) {
			countdownSeconds = 0;
			seconds = 0;
		}
		if (!showCountdown(sendCodeMode == 1 ? firstSendCodeButton : secondSendCodeButton, seconds)) {
			tabLocked = false;
		}
	}

	/** Reply of SendVerifyCode: the server's msg is shown; a result other than 200 stops the countdown. */
	void onSendCodeResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") != 200) {
				sendCodeState = 1;
			}
			sendHandlerMessage(10, object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reply of Register or BindUser: the server's msg is shown. On 200 the stored login type and
	 * regType are cleared; a bind closes the screen, a registration goes back to the account login.
	 */
	void onRegisterResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			sendHandlerMessage(10, object.getString("msg"));
			if (object.getInt("result") == 200) {
				preferences.edit().putString("sdk_login_type", "").commit();
				preferences.edit().putString("regType", "").commit();
				if (!isBindMode) {
					startActivity(new Intent(this, BindLoginActivity.class));
				}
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
			areaCode = b.getString("countrynum");
			countryListClosed = b.getBoolean("xlkstate");
			if (countryListClosed) {
				countryButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
			}
			areaEditText.setText(areaCode + " " + b.getString("namejx"));
		}
	}
}
