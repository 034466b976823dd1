/*
 * Covers the login paths against the test server: first-run terms then guest login, account login
 * with its terms check and remembered names, the Google, Facebook and Naver buttons, a cancelled
 * Google sign-in, and login from a stored refresh token. Success is read from the LoginResult
 * message to Unity, server traffic from the recorded request paths, and stored state from the
 * shared preferences.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.ml.utils.AESEncode;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AccountHarness {

	@Test
	public void newUserAcceptsTermsAndLogsInAsGuest() throws Exception {
		activity.OpenLogin();
		idle();
		tap(next(ServiceFirstActivity.class), "btn_service_first_agree");
		guestLogin(next(LoginActivity.class));
		JSONObject result = new JSONObject(unity("LoginResult"));
		assertTrue(result.has("uid") && result.has("token") && result.getString("channel").equals("10033"));
		assertEquals("guest_" + MLSDK.getInstance().getImei(activity), prefs().getString("guest_Username", ""));
		// The stored guest password must be 8 characters long, yet differ from the 8-character
		// prefix of getPwMD5 over the prefixed device id.
		assertEquals(8, prefs().getString("guest_Password", "").length());
		assertNotEquals(AESEncode.getPwMD5("solnomex_" + MLSDK.getInstance().getImei(activity)).substring(0, 8),
				prefs().getString("guest_Password", ""));
		assertTrue(server.requests().containsAll(List.of("/v2/User/Register", "/v2/User/VerifyChannel")));
		assertTrue(prefs().getBoolean("fwService", false) && prefs().getBoolean("praService", false));
	}

	@Test
	public void accountLoginNeedsTermsShowsServerMsgAndKeepsTheName() throws Exception {
		registerAccount("ann@example.com", "pass1234");
		acceptTerms();
		// Only this flag is cleared and the first-run terms stay accepted, so the account screen's
		// own terms check is what refuses the first tap.
		prefs().edit().putBoolean("service", false).commit();
		tap(openLogin(), "hw_ml_new_account_login_layout");
		BindLoginActivity screen = next(BindLoginActivity.class);
		type(screen, "hw_bindlogin_username", "ann@example.com");
		type(screen, "hw_bindlogin_password", "wrong1234");
		// Taken before the refused login and the checkbox tap; neither of them may send a request.
		int sent = server.requests().size();
		tap(screen, "hw_bindlogin_login");
		assertEquals("Please accept the terms of service first.", toast());
		tap(screen, "hw_bindlogin_service_check");
		assertTrue(prefs().getBoolean("service", false));
		assertEquals(sent, server.requests().size());
		// The wrong password now reaches the server, whose message is toasted, and no LoginResult
		// follows.
		tap(screen, "hw_bindlogin_login");
		assertTrue(toastSays("wrong password"));
		assertNull(unity("LoginResult"));
		type(screen, "hw_bindlogin_password", "pass1234");
		tap(screen, "hw_bindlogin_login");
		assertTrue(waitFor(() -> unity("LoginResult") != null));
		// A new account screen must offer the name that logged in as the first entry of its
		// drop-down list.
		BindLoginActivity again = Robolectric.buildActivity(BindLoginActivity.class).setup().get();
		tap(again, "hw_bindlogin_dropdown");
		ViewGroup names = (ViewGroup) view(again, "hw_bindlogin_account_list");
		assertEquals("ann@example.com", ((TextView) names.getChildAt(0)).getText().toString());
	}

	@Test
	public void googleFacebookAndNaverReachTheSameVerify() throws Exception {
		acceptTerms();
		for (String button : new String[] { "google", "fb", "naver" }) {
			// Cleared on each pass so the wait below sees only this button's LoginResult.
			UnityPlayer.clearMessages();
			LoginActivity screen = openLogin();
			assertEquals(View.VISIBLE, view(screen, "hw_ml_new_" + button + "_login_layout").getVisibility());
			// Each button must add exactly one VerifyChannel request to those already recorded.
			int verifies = Collections.frequency(server.requests(), "/v2/User/VerifyChannel");
			tap(screen, "hw_ml_new_" + button + "_login_layout");
			if (button.equals("google")) {
				// The sign-in screen answers with the account its intent carries.
				Intent signIn = shadowOf(screen).peekNextStartedActivity();
				shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, signIn);
			}
			assertTrue(button, waitFor(() -> unity("LoginResult") != null));
			assertEquals(verifies + 1, Collections.frequency(server.requests(), "/v2/User/VerifyChannel"));
			assertTrue(screen.isFinishing());
			HWGame.autoLogin = false;
		}
	}

	@Test
	public void cancelledGoogleSignInReportsALoginFailure() throws Exception {
		acceptTerms();
		LoginActivity screen = openLogin();
		tap(screen, "hw_ml_new_google_login_layout");
		// The cancelled sign-in shows only as a log line, so the test polls the logs for it.
		shadowOf(screen).receiveResult(shadowOf(screen).peekNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("MelreDorSDK onResult:login fail"))));
	}

	@Test
	public void storedRefreshTokenLogsInWithoutScreenUntilItsReplyIsRefusedOrUnreadable() throws Exception {
		acceptTerms();
		// After a guest login, OpenLogin must report the same uid to Unity without starting any
		// screen.
		String uid = guestLogin(openLogin());
		UnityPlayer.clearMessages();
		activity.OpenLogin();
		assertTrue(waitFor(() -> unity("LoginResult") != null));
		assertEquals(uid, new JSONObject(unity("LoginResult")).getString("uid"));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		// With the stored token replaced by a value the server does not accept, OpenLogin must
		// start the login screen instead.
		prefs().edit().putString("refreshToken", "refused").commit();
		activity.OpenLogin();
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		next(LoginActivity.class);
		// A reply without its data opens the login screen too.
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18932), 0);
		broken.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("{\"result\":200}".getBytes());
			ex.close();
		});
		broken.start();
		// OpenLogin's request goes to the base URL set under Ext_URL, so it now reaches the second
		// server on port 18932.
		config("Ext_URL", "http://host:18932");
		activity.OpenLogin();
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		broken.stop(0);
		next(LoginActivity.class);
	}
}
