package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrodor.game.GameHarness;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account screens' tests share: a new user at a started game, screens opened as the code opens them, taps. */
public abstract class AccountHarness extends GameHarness {

	/** Waits for the SDK init to bring the server's public key (login waits for it); forgets earlier logins. */
	@Before
	public void newUser() throws Exception {
		assertTrue(initDone());
		// The fast-click guard keeps its last tap across tests, while each test's clock starts anew.
		Field last = HWSdkUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -500);
		HWGame.autoLogin = true;
		MLSDK.getInstance().setCache("guestFlag", null);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	protected SharedPreferences prefs() {
		return activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
	}

	/** Terms accepted, as ServiceFirstActivity's agree stores them. */
	protected void acceptTerms() {
		prefs().edit().putBoolean("fwService", true).putBoolean("praService", true).putBoolean("service", true).commit();
	}

	/** The game's OpenLogin, up to the login screen it opens. */
	protected LoginActivity openLogin() {
		activity.OpenLogin();
		idle();
		return next(LoginActivity.class);
	}

	/** The next activity started (by any screen), created as the system would. */
	protected static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return screen;
	}

	protected static View view(Activity screen, String id) {
		View v = screen.getWindow().getDecorView().findViewById(ResourceHelper.getIdentifier(screen, "R.id." + id));
		assertNotNull(id, v);
		return v;
	}

	/** A tap, after the fast-click guard's interval has passed. */
	protected static void tap(Activity screen, String id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view(screen, id).performClick();
		idle();
	}

	protected static void type(Activity screen, String id, String text) {
		((TextView) view(screen, id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for this toast (the screens' threads post their messages). */
	protected static boolean toastSays(String text) {
		return waitFor(() -> text.equals(toast()));
	}

	/** Guest on the login screen, confirmed in its dialog, until the game has its LoginResult. */
	protected static String guestLogin(LoginActivity screen) throws Exception {
		tap(screen, "hw_ml_new_guest_login_layout");
		ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(screen, "R.id.btn_ok")).performClick();
		assertTrue(waitFor(() -> unity("LoginResult") != null));
		return new JSONObject(unity("LoginResult")).getString("uid");
	}

	/** An account registered through the server's own calls (code first). */
	protected static void registerAccount(String name, String password) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("sendTo", name);
		p.put("sysType", "Register");
		assertEquals(200, post("/SendVerifyCode", p).getInt("result"));
		p.clear();
		p.put("userName", name);
		p.put("password", RSAUtils.encrypt(password, HWSdkUtils.getPublicKey(), "utf-8"));
		p.put("vcode", server.lastCode(name));
		assertEquals(200, post("/Register", p).getInt("result"));
	}

	/** The server's answer to a login with this name and password. */
	protected static JSONObject login(String name, String password) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("userName", name);
		p.put("password", RSAUtils.encrypt(password, HWSdkUtils.getPublicKey(), "utf-8"));
		return post("/Login", p);
	}

	/** A signed post to the user API, as the screens' threads send it. */
	protected static JSONObject post(String path, Map<String, String> params) throws Exception {
		params.put("channelId", "" + HWSdkUtils.getCurrChannel());
		Map<String, String> headers = MLHttpUtils.getHeaderParams();
		headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, HWSdkUtils.getAppKey()));
		return new JSONObject(MLHttpUtils.sendPost(HttpProxy.getLoginUrl() + path, params, headers));
	}
}
