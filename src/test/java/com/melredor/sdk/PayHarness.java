package com.melredor.sdk;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.solnomex.account.AccountHarness;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import java.util.List;

import org.junit.After;
import org.robolectric.shadows.ShadowLog;

/** The pay tests' share: a guest login through the game's own screens, log lookups, and the stand-ins put back. */
public abstract class PayHarness extends AccountHarness {

	/** The stand-ins' switches and the store's purchases live across tests: leave none behind. */
	@After
	public void resetStandIns() {
		BillingClient.setTestPurchaseSucceeds(false);
		server.setOrderResult(200);
		BillingClient billing = SolnomexGooglePaySDK.getInstance().getBillingClient();
		List<Purchase> left = billing.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
		for (Purchase p : left == null ? List.<Purchase>of() : left) {
			billing.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { });
		}
	}

	/** OpenLogin with the terms accepted, then the guest login and its confirm dialog. */
	protected void login() throws Exception {
		acceptTerms();
		guestLogin(openLogin());
	}

	protected static boolean logged(String msg) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(msg));
	}

	/** The SDK sent result code to the game's listener (PlatformHelper logs its message). */
	protected static boolean payResult(int code) {
		return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("onResult code:" + code + " msg:"))
				.anyMatch(l -> logged("MelreDorSDK onResult:" + l.msg.substring(l.msg.indexOf(" msg:") + 5)));
	}

	protected static MLPayParams params(String productId, int price) {
		MLPayParams params = new MLPayParams();
		params.setProductId(productId);
		params.setPrice(price);
		params.setCurrency("USD");
		params.setOrderID("game-order-1");
		params.setRoleId("r1");
		params.setServerId("s1");
		return params;
	}
}
