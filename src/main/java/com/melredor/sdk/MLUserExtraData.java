package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A game event: named params, "eventName" among them.
 */
public class MLUserExtraData {

	private Map<String, String> mapUserExtraData = new HashMap<String, String>();

	public void setParam(String key, String value) {
		mapUserExtraData.put(key, value);
	}

	public Map<String, String> getMapUserExtraData() {
		return mapUserExtraData;
	}
}
