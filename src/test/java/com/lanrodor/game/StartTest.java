/*
 * Checks that a freshly set-up game activity shows its splash image first, reads its channel, and
 * gets a successful SDK init and a ready billing client. It also checks that each lifecycle step
 * reaches the game as a Unity message.
 */
package com.lanrodor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.melredor.sdk.MLSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameHarness {

	@Test
	public void startShowsSplashInitsSdkAndReachesUnity() {
		assertTrue(player().getChildAt(0) instanceof ImageView);
		assertEquals("10033", MLSDK.getInstance().getSDKParams().getString("Ext_Channel"));
		// The init answer arrives later, so the test polls the log for the listener's success line
		// instead of checking it once.
		assertTrue(waitFor(() -> ShadowLog.getLogs().stream()
				.anyMatch(l -> l.msg.equals("MelreDorSDK onResult:init success"))));
		BillingClient billing = SolnomexGooglePaySDK.getInstance().getBillingClient();
		assertNotNull(billing);
		assertTrue(billing.isReady());
		assertNotNull(unity("OnStart"));
		assertNotNull(unity("OnResume"));
		// Instrumentation runs the activity's callbacks directly, so OnPause, OnStop and OnRestart
		// can only come from the activity forwarding them.
		Instrumentation lifecycle = new Instrumentation();
		lifecycle.callActivityOnPause(activity);
		lifecycle.callActivityOnStop(activity);
		lifecycle.callActivityOnRestart(activity);
		assertNotNull(unity("OnPause"));
		assertNotNull(unity("OnStop"));
		assertNotNull(unity("OnRestart"));
	}
}
