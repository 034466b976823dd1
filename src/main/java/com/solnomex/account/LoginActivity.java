/*
 * Shows a full-screen login chooser offering Google, Facebook, Naver, account and guest sign-in,
 * and reports a successful guest login to the game through HWGame.loginCallBack. onCreate clears
 * the two agreement flags in the "AccountMsg" preferences and reads the login_interface string to
 * pick the default or "korea_slg" look. It then builds the views, binds the shared click and touch
 * listeners, prepares guest credentials and initializes the three third-party login SDKs. Guest
 * login runs on GuestRegisterThread, and LoginGuestFinish parses its reply. User-facing messages
 * go through SendToHandler to LoginMessageHandler with what code 10, and the back key is consumed
 * so it never closes the screen.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexNaverLoginSDK;
import com.ml.utils.AESEncode;
import com.ml.utils.EasyBlur;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {

	static {
		// Runs once when the class is first initialized; if the native library cannot be found,
		// UnsatisfiedLinkError is thrown before any activity code runs.
		System.loadLibrary("MLFunc");
	}
	SharedPreferences preferences;
	Activity mActivity;
	/**
	 * Static, so it outlives this activity; it is set only on a successful guest login, from
	 * data.userToken, and becomes "" when that key is absent because optString defaults to an
	 * empty string.
	 */
	public static String token;
	private ImageView ml_account_image;
	private ImageView login_gamelogo_1;

	LinearLayout hw_go_google_layout;
	LinearLayout hw_go_fb_layout;
	LinearLayout hw_go_naver_layout;
	LinearLayout hw_go_account_layout;
	LinearLayout hw_go_guest_layout;
	TextView hw_go_google;
	TextView hw_go_fb;
	TextView hw_go_naver;
	TextView hw_btn_account;
	TextView hw_btn_guest;

/**
 * Dismissed in onDestroy whenever it is non-null.
 */
Dialog loadingDialog;
/**
 * Must be decided in onCreate before initLoginView and BindEvent run, because both branch on it.
 */
private boolean isKoreaSlgInterface = false;

/**
 * Filled by autoCreateGuestInfo, either from stored preferences or freshly generated; goGuestLogin
 * refuses to start while either value is null or empty, and both are written back to preferences
 * only after the server returns 200.
 */
String guest_Username;
	String guest_Password;

	boolean isSetBackground;// 是否设置过背景
	/**
	 * Kept as a field so onDestroy can recycle it.
	 */
	Bitmap overlay;// 创建模糊后的位图

	/**
	 * Decodes the login background, blurs it with radius 10 and scale 4, and installs it as the
	 * window background; any exception is swallowed and the default background stays.
	 */
	final void applyBlur() {
		try {
			final View decorView = this.getWindow().getDecorView();
			Bitmap background = BitmapFactory.decodeResource(getResources(),
					ResourceHelper.getIdentifier(this, "R.drawable.hw_login_background_png"));
			overlay = EasyBlur.with(this).bitmap(background).radius(10).scale(4).policy(EasyBlur.BlurPolicy.FAST_BLUR)
					.blur();
			decorView.setBackground(new BitmapDrawable(getResources(), overlay));
			background.recycle();
		} catch (Exception e) {
		}
	}

	private void initLoginView() {

		hw_go_naver = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_login_naver"));
		hw_go_google = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_login_google"));
		hw_go_fb = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_login_facebook"));
		hw_btn_account = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_btn_account"));
		hw_btn_guest = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_btn_guest"));
		login_gamelogo_1 = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "R.id.login_gamelogo_1"));
		ml_account_image = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_image"));

		// The korea_slg look swaps in its own logo and account icon; every other value keeps the
		// layout's images.
		if (isKoreaSlgInterface) {
			login_gamelogo_1.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_ml_gamelogo_slg"));
			ml_account_image
					.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_mln_account_icon_slg"));

		}

		hw_go_google_layout = (LinearLayout) findViewById(
				ResourceHelper.getIdentifier(this, "R.id.hw_ml_new_google_login_layout"));
		hw_go_fb_layout = (LinearLayout) findViewById(
				ResourceHelper.getIdentifier(this, "R.id.hw_ml_new_fb_login_layout"));
		hw_go_naver_layout = (LinearLayout) findViewById(
				ResourceHelper.getIdentifier(this, "R.id.hw_ml_new_naver_login_layout"));
		hw_go_account_layout = (LinearLayout) findViewById(
				ResourceHelper.getIdentifier(this, "R.id.hw_ml_new_account_login_layout"));
		hw_go_guest_layout = (LinearLayout) findViewById(
				ResourceHelper.getIdentifier(this, "R.id.hw_ml_new_guest_login_layout"));



		// If reading the metadata throws, the Naver row keeps whatever visibility the layout gave
		// it.
		try {
			String naverClientId = MLSDK.getInstance().getMetaData().getString("OAUTH_CLIENT_ID");
			/* 沒設定naver client id不顯示naver login */
			if (StringUtils.isNullorEmpty(naverClientId)) {
				hw_go_naver_layout.setVisibility(View.GONE);
			} else {
				hw_go_naver_layout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * One listener instance of each kind is shared by all five login rows; each is built with this
	 * activity so it can call back into it.
	 */
	private View.OnClickListener OCL = new LoginClickListener(this);

	private View.OnTouchListener OTL = new LoginTouchListener(this);
	

	private void BindEvent() {

		hw_go_google_layout.setOnClickListener(OCL);
		hw_go_fb_layout.setOnClickListener(OCL);
		hw_go_naver_layout.setOnClickListener(OCL);
		hw_go_account_layout.setOnClickListener(OCL);
		hw_go_guest_layout.setOnClickListener(OCL);

		// In korea_slg mode only the click listener is bound, so the rows get no touch handling.
		if (!isKoreaSlgInterface) {
			hw_go_google_layout.setOnTouchListener(OTL);
			hw_go_fb_layout.setOnTouchListener(OTL);
			hw_go_account_layout.setOnTouchListener(OTL);
			hw_go_guest_layout.setOnTouchListener(OTL);
			hw_go_naver_layout.setOnTouchListener(OTL);
		}

	}

	/**
	 * Results go to the Google and Facebook SDKs only; the Naver SDK is not forwarded results
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SolnomexGoogleLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		SolnomexFacebookLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	protected void hideBottomUIMenu() {
		// Picks one of two flag sets by API level; onCreate reapplies it each time system UI
		// visibility changes.
		int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1799;
		getWindow().getDecorView().setSystemUiVisibility(flag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature and the UI flags are applied before super.onCreate and
		// setContentView, since window features must be requested before content is set.
		hideBottomUIMenu();
		// Whenever the system bars come back, the listener hides them again, keeping the screen
		// full-screen.
		getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						hideBottomUIMenu();
					}
				});
		super.onCreate(savedInstanceState);
		mActivity = this;
		preferences = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
		// Both agreement flags are reset to false every time this screen is created.
		preferences.edit().putBoolean("isHwServiceFlag", false).commit();
		preferences.edit().putBoolean("isHwprivacyFlag", false).commit();
		try {
			this.setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_v2_sdk_login"));
			String hw_login_interface = getString(ResourceHelper.getIdentifier(this, "R.string.login_interface"));
			// Any value other than exactly "korea_slg", including a failed lookup, leaves the
			// default look.
			if (hw_login_interface != null && hw_login_interface.equals("korea_slg")) {
				isKoreaSlgInterface = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		

		

		isSetBackground = false;

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		try {
			initLoginView();
			// The pre-draw callback fires before every frame; the isSetBackground guard makes the
			// blur run only on the first one, and returning true lets each draw proceed.
			if (isKoreaSlgInterface) {
				// 模糊屏幕背景，并防止反复模糊。
				getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (isSetBackground) {
							return true;
						}
						applyBlur();
						isSetBackground = true;
						return true;
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// BindEvent relies on the layouts that initLoginView found; if that call threw, the layout
		// fields stay null.
		BindEvent();

		// Runs after preferences is assigned, because it reads the stored guest credentials.
		autoCreateGuestInfo();

		try {
			// A failure in any SDK init is logged and stops the later inits in this block, but the
			// activity stays open.
			SolnomexGoogleLoginSDK.getInstance().initSDK(this, HWGame.google_web_client_id, new GoogleLoginCallback(this));
			SolnomexFacebookLoginSDK.getInstance().initSDK(this, new FacebookLoginCallback(this));

			Log.e("sdf", "naver init");
			SolnomexNaverLoginSDK.getInstance().initSDK(this, new NaverLoginCallback(this));
		} catch (Exception e) {
			Log.e("LoginActivity", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the code and text in a Message for LoginMessageHandler; when handler is null the
	 * message is dropped.
	 */
	final void SendToHandler(int msg_what, String msg_arg) {
		Message msg = new Message();
		msg.what = msg_what;
		msg.obj = msg_arg;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created with the activity instance, so it exists before onCreate and can be used by
	 * SendToHandler from worker threads.
	 */
	Handler handler = new LoginMessageHandler(this);

	/* guest资料产生 */
	private void autoCreateGuestInfo() {
		// Stored credentials are reused only when both are non-empty; otherwise a new pair is
		// generated.
		String username = preferences.getString("guest_Username", "");
		String password = preferences.getString("guest_Password", "");

		if (username != null && username.length() > 0 && password.length() > 0) {
			guest_Username = username;
			guest_Password = password;
			return;
		}

		try {
			// 通过获取的imei值生成相应guest的信息
			String imei = MLSDK.getInstance().getImei(this);
			// A null device id leaves the guest fields unset, so goGuestLogin later shows
			// hw_yy_login_2.
			if (imei == null)
				return;
			guest_Username = "guest_" + imei;
			Log.e("LOGINACTIVITY", guest_Username);
			// A random password, so knowing the device id is not enough to log in as this guest.
			guest_Password = AESEncode.getPwMD5(UUID.randomUUID().toString()).substring(0, 8);
			// 产生的是md5加密并截断了只取8位
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks both credentials on the calling thread and only then starts the network thread; a
	 * missing name or password shows its own message and nothing is sent.
	 */
	final void goGuestLogin() {
		if (guest_Username == null || "".equals(guest_Username)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_2")));
			return;
		}
		if (guest_Password == null || "".equals(guest_Password)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_8")));
			return;
		}
		GuestRegisterThread guestRegisterThread = new GuestRegisterThread(this);
		guestRegisterThread.start();
	}

	/**
	 * Expects JSON with "result" and "msg". When result is 200, it saves "Guest" as the login type
	 * and the credentials, copies every key of "data" into the map as a string, adds the
	 * "solnomex" marker, calls onSuccess and finishes. For example,
	 * {"result":200,"msg":"ok","data":{"userToken":"t","uid":5}} yields token "t" and the map
	 * {userToken:"t", uid:"5", solnomex:"solnomex"}. A missing "msg" or "data", or text that is
	 * not JSON, falls into the catch and shows hw_yy_login_10.
	 */
	final void LoginGuestFinish(String result_string) {
		try {

			JSONObject jsonResult = new JSONObject(result_string);
			int result = jsonResult.getInt("result");
			String msg = jsonResult.getString("msg");
			Log.d("guest login", "msg:" + msg);

			final HashMap<String, String> resultInfo = new HashMap<String, String>();

			// 登陆成功
			if (result == 200) {
				Log.e("guest login", result + "1");
				JSONObject data = jsonResult.getJSONObject("data");
				preferences.edit().putString("sdk_login_type", "Guest").commit();
				preferences.edit().putString("guest_Username", guest_Username).commit();
				preferences.edit().putString("guest_Password", guest_Password).commit();
				token = data.optString("userToken");
				Iterator keyIterator = data.keys();
				while (keyIterator.hasNext()) {
					String key = keyIterator.next().toString();
					String value = data.get(key).toString();
					resultInfo.put(key, value);
				}
				resultInfo.put("solnomex", "solnomex");
				HWGame.loginCallBack.onSuccess(resultInfo);
				finish();
			}
			// 登陆失败，告知用户
			else {
				resultInfo.put("code", String.valueOf(result));
				Log.e("guest login", "error:" + msg);
				// The server's own msg text is shown to the user as given.
				SendToHandler(10, msg);
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_10")));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (overlay != null) {
			// The check guards against a second recycle of the blurred bitmap.
			if (!overlay.isRecycled()) {
				overlay.recycle();
			}
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming BACK means the key never reaches the default handling that would finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
