/*
 * Lazily created singleton answering configuration queries from the asset file
 * mlv2_config.properties, parsed into MLSDKParams. The three boolean queries and getVChannelId
 * share one cached developInfo: whichever runs first loads it with its caller's Context, and later
 * calls reuse it without rereading the file. A missing key yields false for the flags and null for
 * the channel id.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import android.content.Context;

import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.MLSDKTools;

import java.util.HashMap;
import java.util.Map;

public class MLV2PluginFactory {
	private static MLV2PluginFactory instance;
	private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();
	/**
	 * Filled on the first query and kept for the singleton's lifetime, so a later call with a
	 * different Context still reads these first-loaded values.
	 */
	private MLSDKParams developInfo;

	private MLV2PluginFactory() {
	}

	public static MLV2PluginFactory getInstance() {
		if (instance == null) {
			instance = new MLV2PluginFactory();
		}
		return instance;
	}
	
	/**
	 * Reads and parses the properties file on every call and leaves developInfo untouched.
	 */
	public MLSDKParams getSDKParams(Context context ){
		Map<String, String> properties = MLSDKTools
		.getAssetPropConfig(context, "mlv2_config.properties");
		return new MLSDKParams(properties);
	}


	public boolean isAFReport(Context context) {
		if(null == developInfo){
			developInfo = getSDKParams(context);
		}
		if(null != developInfo){
			if(developInfo.contains("af_report_control_pay")){
				return developInfo.getBoolean("af_report_control_pay");
			}
		}
		return false;
	}

	public boolean isAfReportCreateRole(Context context) {
		if(null == developInfo){
			developInfo = getSDKParams(context);
		}
		if(null != developInfo){
			if(developInfo.contains("af_report_control_createrole")){
				return developInfo.getBoolean("af_report_control_createrole");
			}
		}
		return false;
	}
	public boolean isHuaWeiOnlyOpenIdLogin(Context context) {
		if(null == developInfo){
			developInfo = getSDKParams(context);
		}
		if(null != developInfo ){
			if(developInfo.contains("huawei_login_onlyopenid")){
				return developInfo.getBoolean("huawei_login_onlyopenid");
			}
		}
		return false;
	}

	public String getVChannelId(Context context) {
		String vchannelid = null;
		if(null == developInfo){
			developInfo = getSDKParams(context);
		}
		if(null != developInfo ){
			if(developInfo.contains("mlsdk_vchannelid")){
				vchannelid = developInfo.getString("mlsdk_vchannelid");
				return vchannelid;
			}
		}
		return vchannelid;
	}
	
}
