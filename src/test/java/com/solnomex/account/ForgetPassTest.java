/*
 * Resets a registered phone account's password through the forgot-password screen, reached from
 * the account login, using the code the test server recorded. It then proves the reset by logging
 * in with the new password.
 */
package com.solnomex.account;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForgetPassTest extends AccountHarness {

	@Test
	public void resetByPhoneThenLogInWithTheNewPassword() throws Exception {
		registerAccount("82-5550102", "old12345");
		acceptTerms();
		tap(openLogin(), "hw_ml_new_account_login_layout");
		tap(next(BindLoginActivity.class), "hw_bindlogin_forgetpass");
		ForgetPassActivity screen = next(ForgetPassActivity.class);
		// Typed without the prefix that the stored user name and the server's code key carry.
		type(screen, "hw_forget_phone_num", "5550102");
		tap(screen, "hw_forget_phone_getvcode");
		assertTrue(toastSays("verify code sent"));
		type(screen, "hw_forget_phone_vcode", server.lastCode("82-5550102"));
		type(screen, "hw_forget_phone_pwd", "new12345");
		tap(screen, "hw_forget_phone_next");
		assertTrue(toastSays("password reset"));
		BindLoginActivity login = next(BindLoginActivity.class);
		type(login, "hw_bindlogin_username", "82-5550102");
		type(login, "hw_bindlogin_password", "new12345");
		tap(login, "hw_bindlogin_login");
		assertTrue(waitFor(() -> unity("LoginResult") != null));
	}
}
