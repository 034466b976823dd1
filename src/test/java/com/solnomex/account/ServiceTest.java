package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.Test;

public class ServiceTest extends AccountHarness {

	@Test
	public void termsPagesComeFromTheServerAndTheBoxesStoreTheirFlags() throws Exception {
		activity.OpenLogin();
		idle();
		tap(next(ServiceFirstActivity.class), "hw_service_first_go_pra");
		ServiceActivity screen = next(ServiceActivity.class);
		String agreement = shadowOf((WebView) view(screen, "t_service_content2")).getLastLoadedUrl();
		String privacy = shadowOf((WebView) view(screen, "service_privacy_content")).getLastLoadedUrl();
		assertEquals("http://host:18931/v3/uc/agreement?channelId=10033&bar=0", agreement);
		assertTrue(page(agreement).contains("User Agreement"));
		assertTrue(page(privacy).contains("Privacy Policy"));
		tap(screen, "t_button_service");
		assertTrue(prefs().getBoolean("isHwServiceFlag", false));
		assertFalse(prefs().getBoolean("isHwprivacyFlag", false));
		tap(screen, "t_button_privacy");
		assertTrue(prefs().getBoolean("isHwprivacyFlag", false));
		tap(screen, "t_button_service");
		assertFalse(prefs().getBoolean("isHwServiceFlag", false));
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
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			view(first, "btn_service_first_exit").performClick();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(first.isFinishing() && activity.isFinishing());
	}

	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
