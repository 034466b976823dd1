package com.melredor.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;
import com.solnomex.account.AccountHarness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class SignAndRsaTest extends AccountHarness {

	@Test
	public void signCoversEveryParamAndAppHeaderAndNothingElse() throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("userName", "nobody");
		Map<String, String> h = MLHttpUtils.getHeaderParams();
		h.put("X-App-Sign", MLHttpUtils.Sign(p, h, HWSdkUtils.getAppKey()));
		h.put("Accept-Language", "ko");
		assertEquals("user not found", send(p, h));
		p.put("userName", "somebody");
		assertEquals("sign error", send(p, h));
		p.put("userName", "nobody");
		h.put("X-App-Time", "1");
		assertEquals("sign error", send(p, h));
		h = MLHttpUtils.getHeaderParams();
		h.put("X-App-Sign", MLHttpUtils.Sign(p, h, "other-key"));
		assertEquals("sign error", send(p, h));
	}

	@Test
	public void rsaPasswordsRoundTripThroughTheServer() throws Exception {
		registerAccount("rsa@example.com", "rsa12345");
		String first = RSAUtils.encrypt("rsa12345", HWSdkUtils.getPublicKey(), "utf-8");
		String second = RSAUtils.encrypt("rsa12345", HWSdkUtils.getPublicKey(), "utf-8");
		assertNotEquals(first, second);
		Map<String, String> p = new HashMap<>();
		p.put("userName", "rsa@example.com");
		for (String cipher : new String[] { first, second }) {
			p.put("password", cipher);
			assertEquals(200, post("/Login", p).getInt("result"));
		}
		assertEquals("wrong password", login("rsa@example.com", "rsa12346").getString("msg"));
		assertNull(RSAUtils.encrypt("rsa12345", "bm90IGEga2V5", "utf-8"));
	}

	private static String send(Map<String, String> p, Map<String, String> h) throws Exception {
		return new JSONObject(MLHttpUtils.sendPost(HttpProxy.getLoginUrl() + "/Login", p, h)).getString("msg");
	}
}
