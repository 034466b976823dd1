/*
 * Checks the game's Google Play purchase callback. After billing setup, the game's listener
 * receives the product prices; onPurchasesUpdated toasts pending and already-owned results, shows
 * nothing on a cancel, and sends no pay callback to the server.
 */
package com.solnomex.u8sdk.manlingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lanrodor.game.GameHarness;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GooglePayCallBackTest extends GameHarness {

	/** The custom data the game's listener received (PlatformHelper logs it), or null. */
	private static String customData() {
		// The label arg0 plus a full-width colon is five characters, so substring(5) leaves the
		// data; reduce keeps the last such line.
		return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("arg0：")).map(l -> l.msg.substring(5))
				.reduce((a, b) -> b).orElse(null);
	}

	@Test
	public void billingSetupSendsProductPricesToTheGame() throws Exception {
		// Polled because the prices arrive only after the asynchronous billing setup.
		assertTrue(waitFor(() -> customData() != null));
		JSONObject prices = new JSONObject(customData());
		assertEquals("GetProductId", prices.getString("eventName"));
		for (String sku : new String[] {"gem_60", "gem_300"}) {
			JSONObject price = new JSONObject(prices.getString(sku));
			// Each price must read as dollars with exactly two decimals.
			assertTrue(price.getString("amount"), price.getString("amount").matches("\\$\\d+\\.\\d\\d"));
			assertEquals("USD", price.getString("curreny"));
		}
	}

	@Test
	public void onlyPurchasedPurchasesGoToTheServer() throws Exception {
		int verifies = Collections.frequency(server.requests(), "/v2/Pay/Callback/10033");
		GooglePayCallBack callBack = new GooglePayCallBack();
		// A purchaseState of 4 in the JSON marks the purchase as pending: a toast follows and
		// nothing goes to the server.
		Purchase pending = new Purchase("{\"productId\":\"gem_60\",\"purchaseState\":4,\"purchaseToken\":\"t1\"}", "");
		callBack.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(pending));
		idle();
		assertEquals("Google Pay State is PENDING", ShadowToast.getTextOfLatestToast());
		// Reset so the null below proves that USER_CANCELED shows no toast.
		ShadowToast.reset();
		callBack.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		callBack.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
		idle();
		assertEquals("user already owns this item", ShadowToast.getTextOfLatestToast());
		assertEquals(verifies, Collections.frequency(server.requests(), "/v2/Pay/Callback/10033"));
	}

	private static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}
}
