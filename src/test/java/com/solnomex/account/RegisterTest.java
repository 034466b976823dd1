/*
 * Exercises the registration screen both as sign-up and as guest binding: phone registration then
 * login, the local checks that toast before any request, binding a guest from the prompt after
 * guest login, and an e-mail registration after a guest logged out. Codes come from what the test
 * server recorded, and each new name is proven by logging in with it.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

public class RegisterTest extends AccountHarness {

	/** The register screen as a user reaches it: login, Account, Register. */
	private HwRegistActivity openRegister() {
		tap(openLogin(), "hw_ml_new_account_login_layout");
		tap(next(BindLoginActivity.class), "hw_bindlogin_regist");
		return next(HwRegistActivity.class);
	}

	/** The e-mail page filled in with the code the server sent, terms accepted, submitted. */
	private static void submitEmailPage(HwRegistActivity screen, String address, String password) {
		tap(screen, "hw_regist_tab_email");
		type(screen, "hw_regist_email_addr", address);
		tap(screen, "hw_regist_email_getvcode");
		// Polled because the code is recorded only when the request reaches the server.
		assertTrue(waitFor(() -> server.lastCode(address) != null));
		type(screen, "hw_regist_email_vcode", server.lastCode(address));
		type(screen, "hw_regist_email_pwd", password);
		// Ticks the terms box; without it, submit only toasts.
		tap(screen, "hw_regist_email_check");
		tap(screen, "hw_regist_email_submit");
	}

	@Test
	public void registerByPhoneThenLogIn() {
		acceptTerms();
		HwRegistActivity screen = openRegister();
		// Typed without the prefix under which the server records the code.
		type(screen, "hw_regist_phone_num", "5550100");
		tap(screen, "hw_regist_phone_getvcode");
		assertTrue(waitFor(() -> server.lastCode("82-5550100") != null));
		type(screen, "hw_regist_phone_vcode", server.lastCode("82-5550100"));
		type(screen, "hw_regist_phone_pwd", "abc12345");
		tap(screen, "hw_regist_phone_check");
		tap(screen, "hw_regist_phone_submit");
		assertTrue(toastSays("register success"));
		// A successful registration finishes the screen and leads to the account login.
		assertTrue(screen.isFinishing());
		BindLoginActivity login = next(BindLoginActivity.class);
		type(login, "hw_bindlogin_username", "82-5550100");
		type(login, "hw_bindlogin_password", "abc12345");
		tap(login, "hw_bindlogin_login");
		assertTrue(waitFor(() -> unity("LoginResult") != null));
	}

	@Test
	public void emptyFieldsUnacceptedTermsWeakPasswordAndWrongCodeShowTheirMessage() {
		// Built directly, with no terms accepted and nothing logged in, so only the screen's own
		// checks answer.
		HwRegistActivity screen = Robolectric.buildActivity(HwRegistActivity.class).setup().get();
		int sent = server.requests().size();
		tap(screen, "hw_regist_phone_getvcode");
		assertEquals("Please enter your phone number or e-mail.", toast());
		type(screen, "hw_regist_phone_num", "5550101");
		type(screen, "hw_regist_phone_vcode", "123456");
		// A 4-character password: the unticked terms message comes first, then this password fails
		// the fields check.
		type(screen, "hw_regist_phone_pwd", "abc1");
		tap(screen, "hw_regist_phone_submit");
		assertEquals("Please accept the terms of service first.", toast());
		tap(screen, "hw_regist_phone_check");
		tap(screen, "hw_regist_phone_submit");
		assertEquals("Please fill in all fields correctly.", toast());
		assertEquals(sent, server.requests().size());
		// Now valid locally, so the request goes out and the server rejects the made-up code,
		// leaving the screen open.
		type(screen, "hw_regist_phone_pwd", "abc12345");
		tap(screen, "hw_regist_phone_submit");
		assertTrue(toastSays("verify code wrong"));
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void guestBindPromptBindsTheGuestByEmail() throws Exception {
		acceptTerms();
		String uid = guestLogin(openLogin());
		// Guest login leaves a prompt dialog; its OK button opens the registration screen in bind
		// mode.
		ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_ok")).performClick();
		idle();
		HwRegistActivity screen = next(HwRegistActivity.class);
		assertEquals("BindUser", screen.getIntent().getStringExtra("fromType"));
		assertEquals("Bind an account", ((TextView) view(screen, "hw_regist_title")).getText().toString());
		submitEmailPage(screen, "guest@example.com", "bind1234");
		assertTrue(toastSays("bind success"));
		assertTrue(screen.isFinishing());
		// Unlike registration, binding starts no next screen.
		assertNull(shadowOf(screen).peekNextStartedActivity());
		// The bound e-mail logs in with the guest's own uid.
		assertEquals(uid, login("guest@example.com", "bind1234").getJSONObject("data").getString("userId"));
	}

	@Test
	public void registerAfterAGuestLoggedOutMakesANewAccount() throws Exception {
		acceptTerms();
		String guest = guestLogin(openLogin());
		activity.Logout("");
		idle();
		submitEmailPage(openRegister(), "after-guest@example.com", "new12345");
		assertTrue(toastSays("register success"));
		// The code was requested for registration, so the screen did not treat the logged-out
		// guest as one to bind.
		assertEquals("Register", server.lastParams("/v2/User/SendVerifyCode").get("sysType"));
		assertEquals("after-guest@example.com", server.lastParams("/v2/User/Register").get("userName"));
		String uid = login("after-guest@example.com", "new12345").getJSONObject("data").getString("userId");
		assertTrue(!uid.equals(guest));
	}
}
