/*
 * Builds the headers, sign and form body for SDK server requests and sends them. A caller gets the
 * headers from getHeaderParams, passes its params, those headers and the app key to Sign, stores
 * the result under X-App-Sign, and then calls sendPost. Any X-App- header added after signing is
 * not covered by the sign. No state is kept between calls.
 */
package com.melredor.sdk.utils;

import android.util.Log;

import com.melredor.sdk.MLSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signed form posts to the SDK server. Entries whose value is null are left out of both the body
 * and the sign, so the server signs exactly what it receives.
 */
public class MLHttpUtils {

	private static final String TAG = "MLSDK";
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout by the three-argument
	 * sendPost.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;

	public static String sendPost(String url, Map<String, String> params, Map<String, String> headers) {
		return sendPost(url, params, headers, DEFAULT_TIMEOUT);
	}

	/**
	 * POSTs params as application/x-www-form-urlencoded UTF-8 with each header entry as an HTTP
	 * header. Returns the body on HTTP 200, null otherwise.
	 */
	public static String sendPost(String url, Map<String, String> params, Map<String, String> headers, int timeoutMs) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					// The separator goes before every pair except the first, so {a=1, b=2} gives
					// a=1&b=2, in the map's iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are percent-encoded, with spaces as +, so "a b&c" becomes
					// a+b%26c.
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			// The length is counted in bytes rather than chars, so multi-byte text gets a correct
			// Content-Length.
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// This header is set before the caller's headers, so a caller header with the same
			// name replaces it.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					if (entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			// Fixed-length streaming sends the body without buffering it and has to be set before
			// getOutputStream is called.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Any other status, such as 201 or 404, returns null without reading the response
			// body.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "post " + url + " http " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return buf.toString("UTF-8");
		} catch (Exception e) {
			// Bad URLs, timeouts and I/O errors all return null, so callers cannot tell them apart
			// from a non-200 reply.
			Log.e(TAG, "post " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// This runs on every return path, including the null returns.
				conn.disconnect();
			}
		}
	}

	/**
	 * A new map of the standard request headers; the caller adds X-App-Sign last.
	 */
	public static Map<String, String> getHeaderParams() {
		MLSDK sdk = MLSDK.getInstance();
		Map<String, String> headers = new HashMap<String, String>();
		// The time is in epoch milliseconds and is included in the sign, so the value sent must be
		// the one that was signed.
		headers.put("X-App-Time", Long.toString(System.currentTimeMillis()));
		headers.put("X-App-OS", "Android");
		headers.put("X-App-OSVersion", android.os.Build.VERSION.RELEASE);
		headers.put("X-App-DeviceModel", android.os.Build.MODEL);
		headers.put("X-App-Channel", Integer.toString(sdk.getCurrChannel()));
		headers.put("X-App-PackId", sdk.getCurrChannelBid());
		// Without a context, the device id and bundle id headers are left out, and so are also
		// left out of the sign.
		if (sdk.getContext() != null) {
			headers.put("X-App-DeviceId", sdk.getImei(sdk.getContext()));
			headers.put("X-App-BId", sdk.getPackageName());
		}
		return headers;
	}

	/**
	 * Lowercase hex MD5 of every params entry and every "X-App-" header but X-App-Sign, as
	 * key=value sorted by key and joined by "&", followed by "&key=" + appKey.
	 */
	public static String Sign(Map<String, String> params, Map<String, String> headers, String appKey) {
		// TreeMap orders keys by String.compareTo, so "X-App-OS" sorts before "amount"; a param
		// with a header's name is overwritten by the header value.
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					sorted.put(entry.getKey(), entry.getValue());
				}
			}
		}
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				if (key.startsWith("X-App-") && !key.equals("X-App-Sign") && entry.getValue() != null) {
					sorted.put(key, entry.getValue());
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		// Params {b=2, a=1} with no headers give md5("a=1&b=2&key=K"); with no entries at all, the
		// text is "&key=K".
		sb.append("&key=").append(appKey);
		return md5(sb.toString());
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0-255, so each byte gives exactly two hex
				// digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must provide MD5 and UTF-8, so this path is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
