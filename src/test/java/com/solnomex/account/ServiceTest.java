/*
 * Opens the terms screens from a first-run login. It checks that both pages load the server's
 * agreement and privacy URLs, that each box toggles its own stored flag, and that exit on the
 * terms screens ends the game.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class ServiceTest extends AccountHarness {

	@Test
	public void termsPagesLoadTheServersUrlsAndTheBoxesStoreTheirFlags() {
		activity.OpenLogin();
		idle();
		tap(next(ServiceFirstActivity.class), "hw_service_first_go_pra");
		ServiceActivity screen = next(ServiceActivity.class);
		assertEquals("http://host:18931/v3/uc/agreement?channelId=10033&bar=0",
				shadowOf((WebView) view(screen, "t_service_content2")).getLastLoadedUrl());
		assertEquals("http://host:18931/v3/uc/privacy?channelId=10033&bar=0",
				shadowOf((WebView) view(screen, "service_privacy_content")).getLastLoadedUrl());
		// Each tap flips only its own flag; the service box is tapped twice to show that it
		// toggles back.
		tap(screen, "t_button_service");
		assertTrue(prefs().getBoolean("isHwServiceFlag", false));
		assertFalse(prefs().getBoolean("isHwprivacyFlag", false));
		tap(screen, "t_button_privacy");
		assertTrue(prefs().getBoolean("isHwprivacyFlag", false));
		tap(screen, "t_button_service");
		assertFalse(prefs().getBoolean("isHwServiceFlag", false));
		// Leaving by this button sets the service flag again and opens the login screen.
		tap(screen, "hw_ml_notice_switchlogin");
		assertTrue(prefs().getBoolean("isHwServiceFlag", false));
		next(LoginActivity.class);
	}

	@Test
	public void exitOnTheTermsScreensEndsTheGame() {
		activity.OpenLogin();
		idle();
		tap(next(ServiceFirstActivity.class), "hw_service_first_go_fw");
		tap(next(ServiceActivity.class), "hw_ml_notice_exit");
		ServiceFirstActivity first = next(ServiceFirstActivity.class);
		assertTrue(exitTried(() -> view(first, "btn_service_first_exit").performClick()));
		assertTrue(first.isFinishing() && activity.isFinishing());
	}
}
