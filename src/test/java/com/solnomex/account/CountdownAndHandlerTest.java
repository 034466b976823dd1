/*
 * Drives the registration countdown and the handler codes of the login and forgot-password screens
 * directly. The countdown body runs on the test thread, and its posted ticks are then run from the
 * main looper one at a time. Each step checks the button text and the vcodeCounting and tabLocked
 * flags.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CountdownAndHandlerTest extends AccountHarness {

	@Test
	public void countdownTicksOnTheButtonThatAskedAndStopsWhenSendingFails() {
		HwRegistActivity screen = Robolectric.buildActivity(HwRegistActivity.class).setup().get();
		Button email = (Button) view(screen, "hw_regist_email_getvcode");
		Button phone = (Button) view(screen, "hw_regist_phone_getvcode");
		screen.sendCodeMode = 2;
		screen.tabLocked = true;
		// Calls run, not start, so the ticks it posts wait in the main looper until the test runs
		// each one.
		new CountdownThread(screen, 2).run();
		assertTrue(screen.vcodeCounting);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("1 s", email.getText().toString());
		assertEquals("Get code", phone.getText().toString());
		assertTrue(screen.vcodeCounting && screen.tabLocked);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("Get code", email.getText().toString());
		assertFalse(screen.vcodeCounting || screen.tabLocked);
		// Fakes a countdown that is running after a code was sent; code 14 must then stop it.
		screen.vcodeCounting = true;
		screen.sendCodeState = 1;
		screen.sendHandlerMessage(14, "42");
		idle();
		assertEquals("Get code", email.getText().toString());
		assertFalse(screen.vcodeCounting);
	}

	@Test
	public void handlerCodesShowAndHideTheDialogToastAndFinish() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.SendToHandler(11, null);
		idle();
		assertTrue(login.loadingDialog.isShowing());
		// Codes 12 and 20 are both queued before a single idle runs them.
		login.SendToHandler(12, null);
		login.SendToHandler(20, "{\"result\":409,\"msg\":\"user already exists\"}");
		idle();
		assertFalse(login.loadingDialog.isShowing());
		assertEquals("user already exists", toast());
		assertFalse(login.isFinishing());
		assertNull(unity("LoginResult"));
		ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		// Code 16 with an error reply must cut a running countdown of 40 down to 1.
		forget.countdownSeconds = 40;
		forget.sendHandlerMessage(16, "{\"result\":404,\"msg\":\"user not found\"}");
		idle();
		assertEquals(1, forget.countdownSeconds);
		assertEquals("user not found", toast());
		assertFalse(forget.isFinishing());
	}
}
