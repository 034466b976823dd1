/*
 * Reads the ext-SDK channel id, app key and base URL from the MLSDK params, falling back to 0 or
 * "" when the params are absent or lack the key. The URL gets the channel id's first five digits
 * as a host prefix when the id is longer than five digits, and the presence of that URL decides
 * isContainExtSdk.
 */
package com.melredor.sdk.ext;

import com.melredor.sdk.MLSDK;

public class ThirdGetParamsTool {
	
	public static  int getExtChannelId() {
		if (MLSDK.getInstance().getSDKParams() != null && MLSDK.getInstance().getSDKParams().contains("Ext_Channel")) {		    
			return MLSDK.getInstance().getSDKParams().getInt("Ext_Channel");
	    } else {
	    	return 0;
	    }
	}
	
	public static String getExtAppkey() {
		if (MLSDK.getInstance().getSDKParams() != null && MLSDK.getInstance().getSDKParams().contains("Ext_APPKEY")) {		    
			return MLSDK.getInstance().getSDKParams().getString("Ext_APPKEY");
	     } else {
	    	 return "";
	    }
	}
	
	public static String getExtMainUrl() {
		if (MLSDK.getInstance().getSDKParams() != null && MLSDK.getInstance().getSDKParams().contains("Ext_URL")) {		    
			String url = MLSDK.getInstance().getSDKParams().getString("Ext_URL");
			String channel = getExtChannelId() + "";
			if (channel.length() > 5)
				url = url.replace("https://", "https://" + channel.substring(0,5) + ".");
			else {
				url = MLSDK.getInstance().getSDKParams().getString("Ext_URL");
			}
			return url;
	     } else {
	    	 return "";
	    }
	}
	
	public static boolean isContainExtSdk() {
    	// A missing Ext_URL yields "", which fails the length test, so the result is false.
    	return getExtMainUrl() != null && getExtMainUrl().length() >= 5;
    }

}
