/*
 * Covers the SDK's server-backed services through MainActivity: start-up init against the stub
 * server, a login fed with a Google result, game events sent to the stub's event routes and to the
 * Firebase and AppsFlyer event logs, the floating ball, and the screenshot, review and channel pay
 * calls. Tests that need a user call logIn, which waits for init to cache the public key, opens
 * login, and hands HWGame's login callback a Google map before waiting for Unity's LoginResult.
 * The init flag is set once for the class, before any launch. The showNotice and showFloatView
 * cache entries are cleared after the class.
 */
package com.lanrodor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.ball.FloatingMagnetView;
import com.melredor.sdk.ball.FloatingView;
import com.melredor.sdk.ball.utils.SystemUtils;
import com.melredor.sdk.ext.ThirdVerify;
import com.solnomex.account.HWGame;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** SDK server init, game events, the floating ball and the SDK's other calls. */
public class SdkServicesTest extends GameHarness {

	@BeforeClass
	public static void allFlags() {
		// Runs before the first test's launch, so every init in this class is answered with this
		// flag.
		server.setInitFlag(0x700);
	}

	/** The switches live in the SDK's cache for the whole run: leave none set for other tests. */
	@AfterClass
	public static void clearSwitches() {
		MLSDK.getInstance().setCache("showNotice", null);
		MLSDK.getInstance().setCache("showFloatView", null);
	}

	private static String cache(String key) {
		return MLSDK.getInstance().getCache(key);
	}

	/** Waits for the start's init, opens login and hands the SDK a Google sign-in as its wrapper would. */
	private void logIn() {
		assertTrue(initDone());
		activity.OpenLogin();
		idle();
		HashMap<String, String> google = new HashMap<>();
		google.put("haiwai", "google");
		google.put("username", "google-player");
		google.put("idToken", "id-token");
		// Handing the map to HWGame.loginCallBack plays the wrapper's success; the SDK then logs
		// in with the server, and Unity's LoginResult marks the end.
		HWGame.loginCallBack.onSuccess(google);
		assertTrue(waitFor(() -> unity("LoginResult") != null));
	}

	@Test
	public void initCachesKeyAndFlagsAndRunsTheWaitingLogin() {
		assertTrue(initDone());
		MLSDK.getInstance().setCache("showNotice", null);
		MLSDK.getInstance().setCache("InitFail", null);
		MLSDK.getInstance().setCache("resetInit", "true");  // as a refused init leaves it
		activity.OpenLogin();
		// Task by task up to the posted login: a full idle could also run the new init's answer and the retry.
		for (int i = 0; i < 50 && cache("InitFail") == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// InitFail true with no started activity means the login is held behind the fresh init;
		// once that init answers, InitFail turns false, the held login starts its activity, and
		// the notice switch is cached and saved in the AccountMsg preferences.
		assertEquals("true", cache("InitFail"));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals("false", cache("InitFail"));
		assertEquals("true", cache("showNotice"));
		assertEquals("true", activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE)
				.getString("showServiceView", null));
		// The init also caches ext info carrying the channel id 10033.
		assertTrue(cache("ext_extInfo").contains("10033"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void gameEventsReachTheEventHostAndAnalytics() throws Exception {
		logIn();
		// The role JSON is left unclosed, so each event can append its own fields and closing
		// brace.
		String role = "{\"eventName\":\"enterGame\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s1\","
				+ "\"serverName\":\"S\",\"roleLevel\":3,\"vipLevel\":0,\"recharge\":0";
		activity.SubmitRoleGameEvent(role + ",\"roleCreateTime\":1}");
		activity.SubmitItemGameEvent("{\"eventName\":\"item\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s1\","
				+ "\"serverName\":\"S\",\"itemName\":\"gem\",\"count\":2,\"reason\":\"buy\",\"balance\":8}");
		activity.SubmitChatGameEvent(role.replace("enterGame", "chat") + ",\"chatTo\":\"world\",\"content\":\"hi\"}");
		activity.SubmitCaptchaGameEvent(role.replace("enterGame", "captcha") + ",\"roleCreateTime\":1}");
		activity.SubmitRoleGameEvent(role.replace("enterGame", "upgrade") + "}");  // no roleCreateTime
		activity.SubmitFirebaseGameEvent("{\"logEvent\":\"fb_tutorial_done\"}");
		activity.SubmitAppsFlyerGameEvent("{\"logEvent\":\"af_tutorial_done\"}");
		// Each of these four events must be answered by the event host with the user id cached at
		// login; a ThirdsubmitTask log line holding the exact body proves it.
		for (String name : new String[] {"enterGame", "item", "chat", "captcha"}) {
			String answer = "{\"result\":200,\"msg\":\"event received\",\"data\":{\"eventName\":\"" + name
					+ "\",\"userId\":\"" + cache("ext_userId") + "\"}}";
			assertTrue(name, waitFor(() -> ShadowLog.getLogsForTag("ThirdsubmitTask").stream()
					.anyMatch(l -> l.msg.equals("body:" + answer))));
		}
		Map<String, String> sent = server.lastParams("/gameEvent/enterGame");
		assertEquals(ThirdVerify.getAccessToken(), sent.get("accessToken"));
		assertEquals("1", sent.get("roleCTime"));
		assertEquals("world", server.lastParams("/gameEvent/chat").get("chatTo"));
		// The upgrade event, which lacks roleCreateTime, never reaches the server's
		// /gameEvent/upgrade route.
		assertFalse(server.requests().contains("/gameEvent/upgrade"));
		// The Google pay wrapper keeps the last role and user id in its private mRoleInfo, read
		// here by reflection.
		Field roleInfo = SolnomexGooglePaySDK.class.getDeclaredField("mRoleInfo");
		roleInfo.setAccessible(true);
		Map<String, String> kept = (Map<String, String>) roleInfo.get(SolnomexGooglePaySDK.getInstance());
		assertEquals("r1", kept.get("roleId"));
		assertEquals(cache("ext_userId"), kept.get("userId"));
		assertTrue(FirebaseAnalytics.loggedEvents().stream().anyMatch(e -> e.name.equals("fb_tutorial_done")));
		assertTrue(AppsFlyerLib.loggedEvents().stream().anyMatch(e -> e.name.equals("af_tutorial_done")));
	}

	/** A touch as the system sends it: to the root view of the window the ball stands in. */
	private void touch(FloatingView floating, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Dispatching to the root view reaches the FloatingMagnetView that handles the drag.
		floating.getFloatImage().getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void floatingBallShowsAfterLoginFollowsTheFingerSnapsAndTaps() {
		logIn();
		idle();
		FloatingView floating = FloatingView.get(activity);
		FloatingMagnetView ball = (FloatingMagnetView) floating.getFloatImage().getRootView();
		touch(floating, MotionEvent.ACTION_DOWN, 20, 300);
		// Moving the finger to 400 plus half the ball's height puts the window's y at 400, so the
		// ball's centre follows the finger.
		touch(floating, MotionEvent.ACTION_MOVE, 20, 400 + ball.getHeight() / 2);
		WindowManager.LayoutParams window = (WindowManager.LayoutParams) ball.getLayoutParams();
		assertEquals(80, window.x);
		assertEquals(400, window.y);
		// A far move is clamped to the screen height less twice the status bar, and a move to 0 is
		// held at 80.
		touch(floating, MotionEvent.ACTION_MOVE, 20, 100000);
		assertEquals(SystemUtils.getMaxHeight(activity) - 2 * SystemUtils.getStatusBarHeight(activity),
				((WindowManager.LayoutParams) ball.getLayoutParams()).y);
		touch(floating, MotionEvent.ACTION_MOVE, 20, 0);
		assertEquals(80, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);
		touch(floating, MotionEvent.ACTION_UP, 20, 0);
		// After release the ball slides to the edge: at 900 ms x still reads 80, and by 1600 ms
		// the window's x is 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(80, floating.getX());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
		int[] taps = {0};
		floating.setClickListener(v -> taps[0]++);
		// A down and an up at the same point with no move count as one tap.
		touch(floating, MotionEvent.ACTION_DOWN, 100, 400);
		touch(floating, MotionEvent.ACTION_UP, 100, 400);
		assertEquals(1, taps[0]);
		// Logout removes the ball from its window.
		activity.Logout("");
		idle();
		assertNull(ball.getParent());
	}

	@Test
	public void screenshotReviewAndChannelPayExt() throws Exception {
		logIn();
		// screenshot returns a file URI; bytes 1 to 3 of a PNG file spell "PNG".
		byte[] png = Files.readAllBytes(new File(new URI(SolnoMexSDK.getInstance().screenshot(activity))).toPath());
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		int flows = ReviewManagerFactory.launchedFlows().size();
		SolnomexGoogleLoginSDK.getInstance().openGoogleFiveStar();
		// openGoogleFiveStar must launch exactly one review flow.
		assertEquals(flows + 1, ReviewManagerFactory.launchedFlows().size());
		MLPayParams pay = new MLPayParams();
		pay.setProductId("gem_60");
		pay.setPrice(499);
		// Each ext entry reaches the order request with a ch_ prefix, and an entry with an empty
		// value is left out.
		Map<String, String> ext = new HashMap<>();
		ext.put("zone", "kr");
		ext.put("blank", "");
		SolnoMexSDK.getInstance().toChannelPayExt(activity, pay, ext);
		assertTrue(waitFor(() -> server.lastParams("/v2/Pay/Order") != null
				&& "kr".equals(server.lastParams("/v2/Pay/Order").get("ch_zone"))));
		assertNull(server.lastParams("/v2/Pay/Order").get("ch_blank"));
	}
}
