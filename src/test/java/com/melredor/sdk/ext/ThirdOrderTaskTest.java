/*
 * Checks what the game's OpenPay does with the server's order answer. Result 301 starts
 * NetActivity with a pay page URL, and the test builds that activity to confirm its WebView loaded
 * exactly that URL. Result 500 shows a toast with the code and reason.
 */
package com.melredor.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melredor.NetActivity;
import com.melredor.sdk.PayHarness;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ThirdOrderTaskTest extends PayHarness {

	private void openPay() {
		activity.OpenPay(1, 499, "gem_60", "s1", "r1", "Server 1", "USD", "Hero", "60 gems", "a bag of gems", 10, 0, "",
				"game-order-1", "", "", "");
	}

	@Test
	public void orderAnswer301OpensThePayPageAndOthersShowTheirCode() throws Exception {
		login();
		server.setOrderResult(301);
		openPay();
		// The page is started once the answer comes in, so the test polls. peek leaves the intent
		// in place for getNextStartedActivity to take.
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(NetActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		assertTrue(url, url.startsWith("http://host:18931/payment/pay/page?orderId="));
		NetActivity net = Robolectric.buildActivity(NetActivity.class, page).setup().get();
		WebView web = net.findViewById(ResourceHelper.getIdentifier(net, "R.id.net_webview"));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// PayHarness's @After sets the order result back to 200.
		server.setOrderResult(500);
		openPay();
		assertTrue(waitFor(() -> "code:500 reason:order refused".equals(ShadowToast.getTextOfLatestToast())));
	}
}
