/*
 * Exercises payment from the game's OpenPay and the SDK's channelPay through the billing client to
 * the server's pay callback and AppsFlyer events. Most tests log in as a guest and turn on
 * purchase success, then poll the log for the code sent to the game's listener: 10 on delivery, 11
 * on failure. Owned purchases and logged events outlive a test, so events are only read from the
 * count marked before each test.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends PayHarness {

	/**
	 * A consumed purchase is no longer listed here, so the absence of a consumable means it was
	 * delivered.
	 */
	private static List<Purchase> owned(String type) {
		return SolnomexGooglePaySDK.getInstance().getBillingClient().queryPurchases(type).getPurchasesList();
	}

	/** Events logged before this test (the list lives across tests) are not this test's. */
	private int earlier;

	@Before
	public void markEvents() {
		earlier = AppsFlyerLib.loggedEvents().size();
	}

	/**
	 * Scans from the newest event down to the mark taken before the test, so the latest matching
	 * event of this test wins. Null means no such event or no such key.
	 */
	private Object lastEvent(String name, String key) {
		List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.loggedEvents();
		for (int i = events.size() - 1; i >= earlier; i--) {
			if (events.get(i).name.equals(name)) {
				return events.get(i).values.get(key);
			}
		}
		return null;
	}

	@Test
	public void openPayBuysTheProductAndReportsSuccess() throws Exception {
		login();
		BillingClient.setTestPurchaseSucceeds(true);
		activity.OpenPay(1, 499, "gem_60", "s1", "r1", "Server 1", "USD", "Hero", "60 gems", "a bag of gems", 10, 0, "",
				"game-order-1", "", "", "");
		// All three must hold: result 10 reached the listener, the server got the callback for
		// channel 10033, and gem_60 was consumed.
		assertTrue(waitFor(() -> payResult(10)));
		assertTrue(server.requests().contains("/v2/Pay/Callback/10033"));
		assertTrue(owned(BillingClient.SkuType.INAPP).stream().noneMatch(p -> p.getSku().equals("gem_60")));
	}

	@Test
	public void subscriptionIsAcknowledgedNotConsumed() throws Exception {
		login();
		// Idles past the 2 s delay before paying, with a second to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the subscription details come 2 s after setup
		BillingClient.setTestPurchaseSucceeds(true);
		activity.OpenPay(1, 999, "vip_month", "s1", "r1", "Server 1", "USD", "Hero", "VIP", "a month", 10, 0, "",
				"game-order-2", "", "", "");
		assertTrue(waitFor(() -> payResult(10)));
		// A subscription stays owned after payment, so the check is that vip_month is
		// acknowledged, not that it is gone.
		assertTrue(owned(BillingClient.SkuType.SUBS).stream()
				.anyMatch(p -> p.getSku().equals("vip_month") && p.isAcknowledged()));
	}

	@Test
	public void unpaidOrderIsDeliveredWhenThePurchaseTurnsUpOnResume() throws Exception {
		login();
		MLPayParams params = params("gem_60", 499);
		// Purchase success is still off here, so the flow ends as a user cancellation. Nothing is
		// owned and no result 10 is reported.
		SolnoMexSDK.getInstance().toChannelPayExt(activity, params, null);
		assertTrue(waitFor(() -> logged("onPurchasesUpdated: User canceled the purchase")));
		assertFalse(payResult(10));
		assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
		// The user pays the order in the store while the game is away.
		BillingClient store = BillingClient.newBuilder(activity).build();
		store.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
		BillingClient.setTestPurchaseSucceeds(true);
		store.launchBillingFlow(activity, BillingFlowParams.newBuilder()
				.setSkuDetails(new SkuDetails("{\"productId\":\"gem_60\",\"type\":\"inapp\"}"))
				.setObfuscatedProfileId(params.getOrderID()).build());
		// Pause and resume make the SDK find the waiting purchase. The test expects the server
		// callback and the consumption, but no new result 10 for the game.
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
		assertTrue(waitFor(() -> owned(BillingClient.SkuType.INAPP).isEmpty()));
		assertTrue(server.requests().contains("/v2/Pay/Callback/10033"));
		assertFalse(payResult(10));
	}

	@Test
	public void channelPayFailsWithResult11() throws Exception {
		MLPayParams params = params("gem_300", 499);
		// A plain product id as extension, with no purchase success, makes channelPay end with 11.
		params.setExtension("gem_300");
		SolnoMexSDK.getInstance().channelPay(params);
		assertTrue(waitFor(() -> payResult(11)));
		// A purchase for an order the server does not know is refused and stays unconsumed.
		ShadowLog.clear();
		BillingClient.setTestPurchaseSucceeds(true);
		params.setOrderID("no-such-order");
		params.setExtension("{\"productId\":\"gem_300\"}");
		SolnoMexSDK.getInstance().channelPay(params);
		assertTrue(waitFor(() -> payResult(11)));
		assertEquals("order not found", ShadowToast.getTextOfLatestToast());
		assertFalse(payResult(10));
		// The refused purchase stays owned; PayHarness's @After consumes it afterwards.
		assertEquals("gem_300", owned(BillingClient.SkuType.INAPP).get(0).getSku());
	}

	@Test
	public void payExtensionOrderIsCheckedAndLoggedAsPurchase() throws Exception {
		login();
		BillingClient.setTestPurchaseSucceeds(true);
		MLPayParams params = params("gem_60", 499);
		Map<String, String> ext = new HashMap<>();
		ext.put("payWay", "google");
		SolnoMexSDK.getInstance().toChannelPayExt(activity, params, ext);
		assertTrue(waitFor(() -> payResult(10)));
		// checkOrder polls from a thread that sleeps 30 s first. Interrupting it brings the
		// af_purchase event within waitFor's wait.
		SolnoMexSDK.getInstance().checkOrder(params);
		wakePolling();
		assertTrue(waitFor(() -> lastEvent("af_purchase", "af_revenue") != null));
		// A price of 499 hundredths is logged as revenue 4.99.
		assertEquals(4.99, lastEvent("af_purchase", "af_revenue"));
		assertEquals("USD", lastEvent("af_purchase", "af_currency"));
	}

	/** checkOrder's thread sleeps 30 s before its first poll and goes on when interrupted. */
	private static void wakePolling() throws InterruptedException {
		// Up to 200 rounds, 10 ms apart (about 2 s), look for a timed-waiting thread running one
		// of SolnoMexSDK's nested classes. Only the first one found is interrupted. If none turns
		// up, the method returns without interrupting anything.
		for (int i = 0; i < 200; i++) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getState() == Thread.State.TIMED_WAITING && Arrays.stream(t.getStackTrace())
						.anyMatch(e -> e.getClassName().startsWith(SolnoMexSDK.class.getName() + "$"))) {
					t.interrupt();
					return;
				}
			}
			Thread.sleep(10);
		}
	}

	@Test
	public void productWhoseIdIsPartOfASubscriptionIdIsBoughtInApp() {
		MLPayParams params = params("vip", 499);
		params.setExtension("{\"productId\":\"vip\"}");
		SolnoMexSDK.getInstance().channelPay(params);
		// vip is contained in vip_month's id, yet the purchase is expected to go as in-app
		// (subs:false).
		assertTrue(logged("buyProduct:vip subs:false"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void amountsAreInHundredthsInAnyLocale() {
		MLPayParams params = params("gem_60", 499);
		params.setExtension("{\"productId\":\"gem_60\"}");
		SolnoMexSDK.getInstance().channelPay(params);
		assertEquals(4.99, lastEvent("af_initiated_checkout", "af_price"));
		Message msg = Message.obtain();
		msg.what = 100102; // PAY_FINISH, as checkOrder's loop sends a paid order
		msg.obj = "{\"result\":200,\"data\":{\"orderId\":\"o1\",\"data\":{\"amount\":1999,\"currency\":\"EUR\"}}}";
		// The message goes straight to the SDK's handler, without the polling thread; idle() runs
		// it on the main looper.
		SolnoMexSDK.getInstance().mhandler.sendMessage(msg);
		idle();
		assertEquals(19.99, lastEvent("af_purchase", "af_revenue"));
	}
}
