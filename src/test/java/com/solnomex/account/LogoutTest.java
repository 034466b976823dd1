/*
 * Checks that Logout and SwitchLogin each clear the stored refresh token but tell Unity through
 * different messages, so the next login shows the screen again. It also checks which names
 * IsSupport admits, and that ShowAccountCenter does nothing visible.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class LogoutTest extends AccountHarness {

	@Test
	public void logoutAndSwitchLoginDropTheTokenSoLoginShowsTheScreen() throws Exception {
		acceptTerms();
		guestLogin(openLogin());
		activity.Logout("");
		idle();
		assertEquals("Logout", unity("LogoutCallBack"));
		assertEquals("", prefs().getString("refreshToken", null));
		LoginActivity screen = openLogin();
		// Cleared so that the null LogoutCallBack below shows SwitchLogin sent none.
		UnityPlayer.clearMessages();
		guestLogin(screen);
		activity.SwitchLogin("");
		idle();
		assertEquals("{\"callbackName\":\"SwitchAccountCallBack\"}", unity("CallLuaScriptFunc"));
		assertNull(unity("LogoutCallBack"));
		assertEquals("", prefs().getString("refreshToken", null));
		openLogin();
	}

	@Test
	public void isSupportNamesThePluginsMethodsAndTheAccountCenterIsNotOne() {
		assertTrue(activity.IsSupport("login") && activity.IsSupport("logout") && activity.IsSupport("switchLogin"));
		assertFalse(activity.IsSupport("showAccountCenter") || activity.IsSupport("exit"));
		// Counted before ShowAccountCenter, which must neither start a screen nor send Unity a
		// message.
		int sent = UnityPlayer.messages().size();
		activity.ShowAccountCenter();
		idle();
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertEquals(sent, UnityPlayer.messages().size());
	}
}
