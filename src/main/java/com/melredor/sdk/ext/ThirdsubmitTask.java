/*
 * Posts one game event from an MLUserExtraData's map to an event host derived from the main url,
 * with the ThirdVerify access token added and an X-App-Sign header computed from the app key. It
 * returns the response body, or "" when the url is missing, the map is null or empty, or the
 * request throws.
 */
package com.melredor.sdk.ext;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

public class ThirdsubmitTask extends AsyncTask<MLUserExtraData, Void, String> {
	private String TAG = "ThirdsubmitTask";
	@SuppressWarnings("unused")
	@Override
	protected String doInBackground(MLUserExtraData... params) {	

		try {
			String url = ThirdGetParamsTool.getExtMainUrl();			
			if(url == null || url.equals(""))
			{
				Log.e(TAG, "url is null");
				return "";
			}
			url = url.replace("://", "://gd");
			if(params[0].getMapUserExtraData()!=null && params[0].getMapUserExtraData().size()>0){
				try {
					Map<String, String> map = params[0].getMapUserExtraData();
					Log.d(TAG, "\ufffd\u1f7b\ufffd\ufffd\ufffd\ufffding...." + map.get("roleId"));
					// The event name is the last path segment; a missing key gives the text
					// "null".
					String path = "" + map.get("eventName");
					Log.e(TAG, "accessToken present:"+(ThirdVerify.getAccessToken() != null));
					map.put("accessToken", ThirdVerify.getAccessToken());
					
					Map<String, String> headers = MLHttpUtils.getHeaderParams();
					headers.put("X-App-Sign", MLHttpUtils.Sign(map, headers, ThirdGetParamsTool.getExtAppkey()));
					
					String body = MLHttpUtils.sendPost(url + "/gameEvent/" + path, map, headers);
					Log.e(TAG, "body:"+body);
	   	        	return body;
				} catch (Exception e) {
					Log.e(TAG, "Exception:"+e.getMessage());
				}
			}
		} catch (Exception e) {}
		return "";
	}
	

}
