/*
 * Feeds submitExtraData alternating key and value strings and inspects three places: what the
 * AppsFlyer and Firebase recorders logged, and the billing SDK's private mRoleInfo field.
 * eventName picks the target and logEvent names the event, and neither appears among the logged
 * values.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrodor.game.GameHarness;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** SolnoMexSDK.submitExtraData: the analytics value conversions and the role info kept for billing. */
public class SubmitExtraDataTest extends GameHarness {

	/**
	 * kv must have an even length: keys sit at even positions, each followed by its value.
	 */
	private static void submit(String... kv) {
		MLUserExtraData data = new MLUserExtraData();
		for (int i = 0; i < kv.length; i += 2) {
			data.setParam(kv[i], kv[i + 1]);
		}
		SolnoMexSDK.getInstance().submitExtraData(data);
	}

	private static <T> T last(List<T> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	@Test
	public void appsFlyerLevelBecomesANumberAndAWordLevelLogsNothing() {
		submit("eventName", "appsflyer", "logEvent", "af_up", "af_level", "12", "note", "x");
		AppsFlyerLib.LoggedEvent up = last(AppsFlyerLib.loggedEvents());
		assertEquals("af_up", up.name);
		// The string "12" arrives as the Integer 12. Only af_level and note remain as values.
		assertEquals(12, up.values.get("af_level"));
		assertEquals("x", up.values.get("note"));
		assertEquals(2, up.values.size());
		int logged = AppsFlyerLib.loggedEvents().size();
		submit("eventName", "AppsFlyer", "logEvent", "af_up", "af_level", "high");
		// A non-numeric af_level drops the whole event: the count of logged events stays the same.
		assertEquals(logged, AppsFlyerLib.loggedEvents().size());
	}

	@Test
	public void firebaseValueBecomesAFloatWhenItParses() {
		submit("eventName", "Firebase", "logEvent", "fb_buy", "value", "9.99", "item", "gem");
		Bundle buy = last(FirebaseAnalytics.loggedEvents()).params;
		// "9.99" parses and is stored as a float. "n/a" does not parse and stays a string under
		// the same key.
		assertEquals(9.99f, buy.getFloat("value"), 0f);
		assertEquals("gem", buy.getString("item"));
		submit("eventName", "Firebase", "logEvent", "fb_buy", "value", "n/a");
		assertEquals("n/a", last(FirebaseAnalytics.loggedEvents()).params.getString("value"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void roleInfoIsKeptForEnterGameOnlyWithARoleId() throws Exception {
		// A login result and ext_userId give the role info a user. mRoleInfo is then set to null
		// by reflection so the first check starts empty.
		MLSDK.getInstance().onLoginResult(Collections.singletonMap("LoginSuc", "{\"userId\":\"7\",\"userToken\":\"t\"}"));
		MLSDK.getInstance().setCache("ext_userId", "7");
		Field field = SolnomexGooglePaySDK.class.getDeclaredField("mRoleInfo");
		field.setAccessible(true);
		field.set(SolnomexGooglePaySDK.getInstance(), null);
		// enterGame with an empty roleId keeps nothing, but createRole keeps the info even so,
		// with userId 7 and a roleId key.
		submit("eventName", "enterGame", "roleId", "");
		assertNull(field.get(SolnomexGooglePaySDK.getInstance()));
		submit("eventName", "createRole", "roleId", "");
		Map<String, String> kept = (Map<String, String>) field.get(SolnomexGooglePaySDK.getInstance());
		assertEquals("7", kept.get("userId"));
		assertTrue(kept.containsKey("roleId"));
	}
}
