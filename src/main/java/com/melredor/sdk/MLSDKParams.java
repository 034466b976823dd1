/*
 * Wraps a string map of config values and reads each key as text, int or boolean, falling back to
 * a default when the key is absent or its value cannot be parsed.
 */
package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The key/value params of assets/mlv2_config.properties. A missing key reads as null, 0 or false.
 */
public class MLSDKParams {

	private Map<String, String> configs;

	public MLSDKParams(Map<String, String> configs) {
		// A null map becomes an empty one, so later lookups never need a null check.
		this.configs = configs != null ? configs : new HashMap<String, String>();
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public String getString(String key) {
		return configs.get(key);
	}

	public int getInt(String key) {
		String value = getString(key);
		try {
			// The value is trimmed first, so " 42 " gives 42, while "4x" or a number beyond int
			// range gives 0.
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		String value = getString(key);
		// Only "true" in any letter case reads as true; "1" and "yes" read as false.
		return value != null && Boolean.parseBoolean(value.trim());
	}
}
