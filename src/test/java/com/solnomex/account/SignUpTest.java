/*
 * Binds a logged-in guest to a phone number on the sign-up screen. An incomplete form is answered
 * in a dialog rather than a toast; a complete one with the server's code finishes the screen and
 * lets the number log in as the guest's uid.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/** Nothing in the code opens SignUpActivity; the test opens it over the game as a logged-in guest. */
public class SignUpTest extends AccountHarness {

	@Test
	public void guestBindsAPhoneAccount() throws Exception {
		acceptTerms();
		String uid = guestLogin(openLogin());
		SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(screen, "hw_binduser_phone_num", "5550103");
		// Only the number is filled in, so this tap must show the fields message.
		tap(screen, "hw_binduser_nextstep");
		TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(screen, "R.id.message"));
		assertEquals("Please fill in all fields correctly.", message.getText().toString());
		tap(screen, "hw_binduser_getVcode");
		assertTrue(waitFor(() -> server.lastCode("82-5550103") != null));
		type(screen, "hw_binduser_vcode", server.lastCode("82-5550103"));
		type(screen, "hw_binduser_phone_num_pwd", "bind1234");
		tap(screen, "hw_binduser_nextstep");
		assertTrue(toastSays("bind success"));
		assertTrue(screen.isFinishing());
		assertEquals(uid, login("82-5550103", "bind1234").getJSONObject("data").getString("userId"));
	}
}
