package com.melredor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.lanrodor.game.GameHarness;
import com.solnomex.account.LoginActivity;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The pay tests' share: a guest login through the game's own screens, log lookups, and the stand-ins put back. */
public abstract class PayHarness extends GameHarness {

	@After
	public void resetStandIns() {
		BillingClient.setTestPurchaseSucceeds(false);
		server.setOrderResult(200);
	}

	/** OpenLogin with the terms accepted (as ServiceFirstActivity stores them), then the guest login and its confirm dialog. */
	protected void login() {
		activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE).edit()
				.putBoolean("fwService", true).putBoolean("praService", true).commit();
		assertTrue(waitFor(() -> {
			String key = MLSDK.getInstance().getCache("ext_publicKey");
			return key != null && !key.isEmpty();
		}));
		activity.OpenLogin();
		idle();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		login.findViewById(ResourceHelper.getIdentifier(login, "R.id.hw_ml_new_guest_login_layout")).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(login, "R.id.btn_ok")).performClick();
		assertTrue(waitFor(() -> unity("LoginResult") != null));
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
