package com.solnomex.account;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.utils.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login: user name (with a drop-down of the names that logged in here), password, the
 * terms box, and links to register, forgotten password and the terms page. The handler takes
 * 10 (toast obj), 11 (show the loading dialog with obj), 12 (dismiss it) and 13 (login response).
 */
public class BindLoginActivity extends MLbaseActivity {

	SharedPreferences preferences;
	UserNameDb userDb;

	EditText userNameEditText;
	EditText passwordEditText;
	Button dropdownButton;
	ScrollView accountListScroll;
	LinearLayout accountListLayout;
	Button backButton;
	Button passwordVisibleButton;
	TextView serviceButton;
	Button serviceCheckButton;
	Button loginButton;
	TextView forgetPassButton;
	TextView registButton;

	/** true while the stored-name list is closed (the next drop-down click opens it). */
	boolean dropdownClosed = true;
	boolean passwordVisible = false;
	boolean serviceAccepted;
	/** Set by BindLoginTask while its request runs. */
	volatile boolean loggingIn = false;
	/** The user name of the login in progress, stored on success. */
	private String loginUserName;
	private Dialog loadingDialog;

	private View.OnClickListener clickListener = new BindLoginClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = loginHandler;
		try {
			this.setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_bind_login"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		preferences = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
		userDb = new UserNameDb(this);

		userNameEditText = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_username"));
		passwordEditText = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_password"));
		dropdownButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_dropdown"));
		accountListScroll = (ScrollView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_account_scroll"));
		accountListLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_account_list"));
		backButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_back"));
		passwordVisibleButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_pwd_visible"));
		serviceButton = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_service"));
		serviceCheckButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_service_check"));
		loginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_login"));
		forgetPassButton = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_forgetpass"));
		registButton = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bindlogin_regist"));

		// The most recent user name is filled in; the list starts closed.
		String[] userNames = userDb.queryAllUserName();
		if (userNames.length > 0) {
			userNameEditText.setText(userNames[0]);
		}
		dropdownButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
		accountListScroll.setVisibility(View.GONE);

		passwordVisibleButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc"));
		passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// The terms box shows the stored "service" flag (set by the first-run terms screen too).
		serviceAccepted = preferences.getBoolean("service", false);
		serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,
				serviceAccepted ? "R.drawable.hw_yy_bind_check_sel" : "R.drawable.hw_yy_bind_check_nor"));

		dropdownButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		passwordVisibleButton.setOnClickListener(clickListener);
		serviceButton.setOnClickListener(clickListener);
		serviceCheckButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		forgetPassButton.setOnClickListener(clickListener);
		registButton.setOnClickListener(clickListener);
	}

	/**
	 * Checks the trimmed fields and starts BindLoginTask on its own thread. An empty user name or
	 * password shows a toast instead.
	 */
	final void login() {
		String userName = userNameEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		if ("".equals(userName)) {
			sendHandlerMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_2")));
			return;
		}
		if ("".equals(password)) {
			sendHandlerMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_8")));
			return;
		}
		loginUserName = userName;
		new Thread(new BindLoginTask(this, userName, password)).start();
	}

	/**
	 * Result 200 stores the user name, reports the data map (plus the "solnomex" marker) to
	 * HWGame.loginCallBack and closes the screen. Any other result shows the server's msg.
	 */
	final void loginFinish(String response) {
		try {
			JSONObject jsonResult = new JSONObject(response);
			int result = jsonResult.getInt("result");
			String msg = jsonResult.optString("msg");
			Log.d("BindLoginActivity", "login result:" + result);
			if (result != 200) {
				sendHandlerMessage(10, msg);
				return;
			}
			JSONObject data = jsonResult.getJSONObject("data");
			userDb.insertUserName(loginUserName);
			preferences.edit().putString("sdk_login_type", "Account").commit();
			HashMap<String, String> resultInfo = new HashMap<String, String>();
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				resultInfo.put(key, data.get(key).toString());
			}
			resultInfo.put("solnomex", "solnomex");
			if (HWGame.loginCallBack != null) {
				HWGame.loginCallBack.onSuccess(resultInfo);
			}
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Installed as MLbaseActivity's handler, which sendHandlerMessage posts to. */
	private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Toast.makeText(BindLoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 11:
				if (isFinishing()) {
					break;
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = LoadingDialog.createLoadingDialog(BindLoginActivity.this, msg.obj.toString());
				loadingDialog.show();
				break;
			case 12:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 13:
				loginFinish(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		userDb.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is ignored, as on the other login screens; the back button leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
