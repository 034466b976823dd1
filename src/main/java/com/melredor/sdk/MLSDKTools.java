/*
 * Static device helpers that load an asset properties file into a string map, read the Android ID
 * and the wlan0 hardware address, and classify the active network connection. The methods share no
 * state and can be called in any order. The asset and address readers catch every exception, log
 * it under "MLSDK" and return an empty map or an empty string instead of throwing.
 */
package com.melredor.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MLSDKTools {

	/**
	 * Reads a properties file from assets into a map. Returns an empty map when the file is missing.
	 */
	public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
		// The map is created before the try block, so a missing or unreadable asset still yields
		// an empty, non-null map.
		Map<String, String> map = new HashMap<String, String>();
		try {
			InputStream in = context.getAssets().open(assetName);
			Properties prop = new Properties();
			prop.load(in);
			in.close();
			// stringPropertyNames copies every loaded key into the plain map; when the file
			// repeats a key, Properties keeps the last value.
			for (String key : prop.stringPropertyNames()) {
				map.put(key, prop.getProperty(key));
			}
		} catch (Exception e) {
			Log.e("MLSDK", "read " + assetName + " failed: " + e.getMessage());
		}
		return map;
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when there is none.
	 */
	public static String getMac() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface named wlan0, in any case, is read, so a device without it
				// falls through to "".
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				// A wlan0 interface with no readable address ends the search at once with "".
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Each byte becomes two lowercase hex digits; %02x prints a byte's unsigned
					// value, so -1 gives "ff".
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Log.e("MLSDK", "getMac: " + e.getMessage());
		}
		return "";
	}

	/**
	 * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (another mobile type) or "NONE" with no connection.
	 */
	public static String GetNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Any other connected type that is neither wifi nor mobile, such as ethernet, is also
		// reported as "MOBILE".
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "MOBILE";
		}
		// The mobile subtype picks the generation, so NETWORK_TYPE_LTE gives "4G" and IWLAN is
		// grouped with it; an unlisted or unknown subtype falls to "MOBILE".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "MOBILE";
		}
	}
}
