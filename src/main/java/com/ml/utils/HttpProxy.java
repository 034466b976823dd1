package com.ml.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ext.ThirdGetParamsTool;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

/**
 * Posts the account requests and keeps the last response body for getResult.
 */
public class HttpProxy {

	private static String result;

	/**
	 * Base URL of the user API: the external server when Ext_URL is configured, the main URL
	 * otherwise.
	 */
	public static String getLoginUrl() {
		if (ThirdGetParamsTool.isContainExtSdk()) {
			return ThirdGetParamsTool.getExtMainUrl() + "/v2/User";
		}
		return MLSDK.getInstance().getMainURL() + "/v2/User";
	}

	/**
	 * Body of the last response, "" when the last request got none.
	 */
	public static String getResult() {
		return result;
	}

	/**
	 * Posts through MLHttpUtils; returns true on HTTP 200 and keeps the body for getResult ("" on
	 * failure).
	 */
	public static boolean sendPost(String url, Map<String, String> params, Map<String, String> headers) {
		String body = MLHttpUtils.sendPost(url, params, headers);
		result = body == null ? "" : body;
		return body != null;
	}
}
