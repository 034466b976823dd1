/*
 * Tests how ThirdGetParamsTool builds the external server URL from Ext_URL and Ext_Channel, and
 * how ThirdInitTask handles the /v2/Init answer. Each test waits for the SDK init, clears four
 * cache switches, and clears them again afterwards because the cache outlives a test.
 */
package com.melredor.sdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrodor.game.GameHarness;
import com.melredor.sdk.MLSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the external server's URL, channel id and /v2/Init answer. */
public class ExtServerRulesTest extends GameHarness {

	@Before
	public void initAnswered() {
		assertTrue(initDone());
		clearSwitches();
	}

	/** The switches live in the SDK's cache for the whole run: leave none set for other tests. */
	@After
	public void clearSwitches() {
		for (String key : new String[] {"showNotice", "showFloatView", "resetInit", "InitFail"}) {
			MLSDK.getInstance().setCache(key, null);
		}
	}

	/**
	 * A successful answer where only flag varies. Its publicKey "k" lets a test see that the key
	 * is stored.
	 */
	private static String answer(int flag) {
		return "{\"result\":200,\"data\":{\"time\":1,\"publicKey\":\"k\",\"extInfo\":\"{}\",\"flag\":" + flag + "}}";
	}

	@Test
	public void extUrlTakesTheChannelPrefixOnlyOnHttpsWithMoreThanFiveDigits() throws Exception {
		// With https and the seven-digit channel 1003301, the prefix 10033 goes before the host.
		// The five-digit channel 10033 leaves the URL unchanged.
		config("Ext_URL", "https://pay.test");
		config("Ext_Channel", "1003301");
		assertEquals("https://10033.pay.test", ThirdGetParamsTool.getExtMainUrl());
		config("Ext_Channel", "10033");
		assertEquals("https://pay.test", ThirdGetParamsTool.getExtMainUrl());
		// A bare "http" does not count as an external SDK. An unset URL gives an empty string, not
		// null.
		config("Ext_URL", "http");
		assertFalse(ThirdGetParamsTool.isContainExtSdk());
		config("Ext_URL", null);
		assertEquals("", ThirdGetParamsTool.getExtMainUrl());
	}

	@Test
	public void initWithAOneDigitChannelIsSent() throws Exception {
		config("Ext_Channel", "7");
		int sent = server.requests().size();
		// doInBackground runs on the test thread, so the request count can be compared right after
		// it returns.
		assertNotNull(new ThirdInitTask().doInBackground());
		assertEquals(sent + 1, server.requests().size());
	}

	@Test
	public void eachFlagBitSetsOnlyItsSwitchAndANegativeFlagNone() {
		// flag -1 has every bit set in two's complement, yet it sets neither switch. 0x200 sets
		// only showFloatView and leaves the service view preference unset.
		new ThirdInitTask().postInit(answer(-1));
		assertNull(MLSDK.getInstance().getCache("showNotice"));
		assertNull(MLSDK.getInstance().getCache("showFloatView"));
		new ThirdInitTask().postInit(answer(0x200));
		assertEquals("true", MLSDK.getInstance().getCache("showFloatView"));
		assertNull(MLSDK.getInstance().getCache("showNotice"));
		assertNull(activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE).getString("showServiceView", null));
		assertEquals("k", MLSDK.getInstance().getCache("ext_publicKey"));
	}

	@Test
	public void refusedOrUnreadableInitMarksResetInitButNoAnswerDoesNot() {
		// A null answer leaves resetInit unset. A non-200 result or a non-JSON body sets it to
		// "true". It is cleared between those two cases so each is checked on its own.
		new ThirdInitTask().postInit(null);
		assertNull(MLSDK.getInstance().getCache("resetInit"));
		new ThirdInitTask().postInit("{\"result\":403,\"msg\":\"sign error\"}");
		assertEquals("true", MLSDK.getInstance().getCache("resetInit"));
		MLSDK.getInstance().setCache("resetInit", null);
		new ThirdInitTask().postInit("<html>busy</html>");
		assertEquals("true", MLSDK.getInstance().getCache("resetInit"));
	}
}
