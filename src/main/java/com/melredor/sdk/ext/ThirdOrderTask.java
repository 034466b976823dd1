/*
 * Sends a purchase order to the server off the main thread, then acts on the JSON reply on the
 * main thread. doInBackground builds the request body from the MLPayParams fields, the current
 * token's ext data and the caller's channel map. It signs the body into an X-App-Sign header and
 * posts it to the url given to the constructor. onPostExecute reads "result": 200 passes the
 * updated params to SolnoMexSDK.channelPay, 301 opens NetActivity on the returned pay url, and any
 * other code shows a toast. The access token comes from ThirdVerify and stays null until a verify
 * reply with result 200 has been handled.
 */
package com.melredor.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melredor.NetActivity;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdOrderTask extends AsyncTask<MLPayParams, Void, String> {
	
	private String url;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs the first before the second,
	 * so it is filled by then.
	 */
	private MLPayParams payParams;
	private Activity activity;
	/**
	 * Kept as a field so the toast Runnable in onPostExecute can read it.
	 */
	private String resultCode;
	private Map<String, String> mapChannelExt;
	
	@SuppressWarnings("unchecked")
	public ThirdOrderTask(Activity act, String url, Map<String, String> channelExt)
	{
		this.activity = act;
		this.url = url;
		mapChannelExt = channelExt;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(MLPayParams... params) {
		payParams = params[0];
		// The caller's order id is kept as orderExt here, because a 200 or 301 reply later
		// overwrites the order id with the server's.
		payParams.setOrderExt(payParams.getOrderID());
		
		try {
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("amount", String.valueOf(payParams.getPrice()));
			map.put("productId", payParams.getProductId());
			map.put("productName", payParams.getProductName());
			map.put("productDesc", payParams.getProductDesc());
			map.put("roleId", payParams.getRoleId());
			map.put("roleName", payParams.getRoleName());
			map.put("serverId", payParams.getServerId());
			map.put("serverName", payParams.getServerName());
			map.put("channelId", "" + ThirdGetParamsTool.getExtChannelId());
			map.put("orderExt", payParams.getOrderID());
			map.put("accessToken", ThirdVerify.getAccessToken());
			map.put("level", Integer.toString(payParams.getRoleLevel()));

			// A null or empty currency falls back to "CNY".
			if(payParams.getCurrency() != null && payParams.getCurrency().length()>0)
			{
				map.put("currency", payParams.getCurrency());
			} else
			{
				map.put("currency", "CNY");
			}
			
			map.put("noticeUrl", "");
			
			// Each non-empty token ext value is sent with a "ch_" prefix, e.g. key "sid" becomes
			// "ch_sid".
			for(Map.Entry<String, String> entry : MLSDK.getInstance().getUToken().getExtData().entrySet())
			{
				if (entry.getValue() != null && entry.getValue().length() > 0)
				{
					map.put("ch_" + entry.getKey(), entry.getValue());
				}
			}
			
			if (mapChannelExt != null) {
				Log.e("dev test", "mapChannelExt: is not null");
				// This loop runs after the token loop, so a key present in both ends up with the
				// caller's value.
				for(Map.Entry<String, String> entry : mapChannelExt.entrySet())
				{
					if (entry.getValue() != null && entry.getValue().length() > 0)
					{
						map.put("ch_" + entry.getKey(), entry.getValue());
					}
				}
			}
			
			Map<String, String> headers = MLHttpUtils.getHeaderParams();
			// The signature is computed from the body and the headers as they are before
			// X-App-Sign is added.
			headers.put("X-App-Sign", MLHttpUtils.Sign(map, headers, ThirdGetParamsTool.getExtAppkey()));
				
			String orderResult = MLHttpUtils.sendPost(url, map, headers);
			Log.d("MLSDK", "The orderResult is " + orderResult);
			return orderResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An empty string means the request failed, and onPostExecute then reports result 11.
		return "";
	}

	/**
	 * onPostExecute(这里的Result参数对应AsyncTask<MLPayParams, Void, String>第三个参数)
	 * 当doInBackground完成返回后,系统会自动调用onPostExecute方法,并且将返回的数据传入该方法
	 */
	protected void onPostExecute(String response) 
	{
		// null: the request got no answer.
		if (response == null || response.equals(""))
		{
			Log.e("MLSDK", "response is null");
			MLSDK.getInstance().onResult(11, "get order failed");
			return;
		}
		
		JSONObject jsonRes;
		try {
			jsonRes = new JSONObject(response);
			// A reply with no "result" field throws here and ends in the catch below.
			int state = jsonRes.getInt("result");
			
			switch(state)
			{
			case 200:					
				JSONObject dataObj = jsonRes.getJSONObject("data");

				payParams.setOrderID(dataObj.getString("orderId"));
				payParams.setExtension(dataObj.getString("extData"));
				SolnoMexSDK.getInstance().channelPay(payParams);
				break;
			case 301:
				JSONObject urlData = jsonRes.getJSONObject("data");
				payParams.setOrderID(urlData.getString("orderId"));
				
				Intent intent = new Intent();
				String url = urlData.getString("payUrl");
				// A relative pay url gets the main url in front, e.g. "/pay/1" becomes main url +
				// "/pay/1"; any url starting with "http", including "https", is used as is.
				if (!url.startsWith("http")) 
				{
					url = ThirdGetParamsTool.getExtMainUrl() + url;
				}
				intent.putExtra("url", url);
				intent.setClass(activity, NetActivity.class);
				activity.startActivityForResult(intent, 0);
				activity.overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out); 
				break;
			default:
				// For example state 500 with msg "busy" gives "500 reason:busy", shown as
				// "code:500 reason:busy".
				resultCode = state + " reason:" + jsonRes.optString("msg");
				
				MLSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "code:" + resultCode, Toast.LENGTH_LONG).show();		
					}
				});
				
				Log.d("MLSDK", "get order failed. code:" + state);
				return;
			}
			
		} catch (Exception e) {
			Log.e("MLSDK", "获取订单号失败，解析服务端返回失败.third reponse:"+response);
			// A reply containing "sdkerror1" is shown to the user as it came; other parse failures
			// show the exception message.
			if(response!=null && response.contains("sdkerror1")){
				MLSDK.getInstance().showDialog(response);
			}else
				MLSDK.getInstance().showDialog("parse third order exception:"+e.getMessage());
			e.printStackTrace();
		}		
	}	
}
