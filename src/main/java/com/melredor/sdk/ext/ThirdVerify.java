/*
 * Checks a channel login with the server and turns a successful reply into the SDK's login result.
 * onPreExecute shows a loading dialog on the main thread. doInBackground posts the channel's login
 * fields, prefixed "ch_", to the VerifyChannel endpoint under the main url. onPostExecute
 * dismisses the dialog and handles a result-200 reply: it stores the access token and channel user
 * id in static fields, caches the token, user id and guest flag, calls loginResponse and then
 * onLoginResult. The static getters share the token and user id with the order and event tasks.
 */
package com.melredor.sdk.ext;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.solnomex.account.HwRegistActivity;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.utils.LoadingDialog;
import com.melredor.sdk.utils.MLHttpUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdVerify extends AsyncTask<Map<String, String>, Void, String> {

	/**
	 * Created in onPreExecute and dismissed and cleared in onPostExecute; each task instance has
	 * its own.
	 */
	private Dialog loadingDialog;
	/**
	 * Static, so the value from the last successful verify is kept for the whole process until a
	 * later success replaces it.
	 */
	private static String mAccessToken;
	private static String mSdkUserId;
	
	@Override
	protected String doInBackground(Map<String, String>... params) {
		
		Map<String, String> map = params[0];
		
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("channelId", "" + ThirdGetParamsTool.getExtChannelId());
			
			// Only non-empty values are sent, e.g. {"uid":"42","token":""} gives channelId plus
			// ch_uid=42.
			for(Map.Entry<String, String> entry : map.entrySet())
			{
				if (entry.getValue() != null && entry.getValue().length() > 0) 
				{
					paramsMap.put("ch_"+entry.getKey(), entry.getValue());
				}
			}
			
			Map<String, String> headers = MLHttpUtils.getHeaderParams();
			headers.put("X-App-Sign", MLHttpUtils.Sign(paramsMap, headers, ThirdGetParamsTool.getExtAppkey()));
			
			return MLHttpUtils.sendPost(ThirdGetParamsTool.getExtMainUrl()+"/v2/User/VerifyChannel", paramsMap, headers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null result makes onPostExecute log and return without calling onLoginResult.
		return null;
	}
	
	@Override
    protected void onPreExecute() 
	{	
		MLSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String message = null;
				try
				{
					// The message string is looked up by resource name at runtime.
					message = MLSDK.getInstance().getContext().getResources().getString(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.ml_login_verify"));
				}
		        catch (Resources.NotFoundException e) {  
					e.printStackTrace();  
					String language = MLSDK.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
					Log.e("MLSDK", "language :"+language);
					// If the string resource is missing, a language code ending in "en" gets
					// "login_verify" and every other language gets an empty message.
					if(language.endsWith("en")){
						message = "login_verify";
					}
					else
						message = "";
		        }
				
				// No dialog is created or shown while the context is finishing.
				if (!MLSDK.getInstance().getContext().isFinishing()) {
					if (loadingDialog == null)
					{
						loadingDialog = LoadingDialog.createLoadingDialog(MLSDK.getInstance().getContext(), message);
					}
					
					if (!loadingDialog.isShowing())
					{
						loadingDialog.show();
					}
				}
			}
		});	
    }

    @Override
    protected void onPostExecute(String result) 
	{
		if (!MLSDK.getInstance().getContext().isFinishing() && loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		if (result == null)
		{
			Log.e("MLSDK", "verify response is null");
			return;
		}
			
		JSONObject jsonRes;
		
		try {
			jsonRes = new JSONObject(result);
			int state = jsonRes.getInt("result") ;
		
			if (state == 200) 
			{
				JSONObject dataObj = jsonRes.getJSONObject("data");
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("userToken", dataObj.optString("userToken"));
				// LoginSuc carries the whole data object as JSON text.
				map.put("LoginSuc", dataObj.toString());
				
				// optString gives "" when the key is absent, so after a 200 reply the token is
				// empty rather than null.
				mAccessToken = dataObj.optString("accessToken");
				mSdkUserId = dataObj.optString("chUserId");
				Log.d("MLSDK", "ext_accessToken received");
				
				MLSDK.getInstance().setCache("ext_accessToken", mAccessToken);
				MLSDK.getInstance().setCache("ext_userId", dataObj.optString("userId"));
				
				// optInt gives 0 when guestFlag is absent, so such a reply takes the non-guest
				// path.
				int guestFlag = dataObj.optInt("guestFlag");
				MLSDK.getInstance().setCache("ext_guestFlag", "" + guestFlag);
				
				// The game's login callback runs before the bind prompt and before onLoginResult.
				SolnoMexSDK.getInstance().loginResponse(dataObj.toString());//触发第三方游戏的登录回调
				try {			
					Log.d("MLSDK", "gFlag:"+guestFlag+"   isOverseasss:"+MLSDK.getInstance().isOverseasChannel());
					// Only a guest (flag 1) on an overseas channel is offered the bind dialog; its
					// positive button opens HwRegistActivity with fromType "BindUser".
					if(guestFlag == 1 && MLSDK.getInstance().isOverseasChannel()){
						CustomDialog.Builder builder = new CustomDialog.Builder(
								MLSDK.getInstance().getContext(), "R.layout.ml_hw_dialog_toast", "");
						builder.setPositiveButton(
								new DialogInterface.OnClickListener() {
		
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(MLSDK.getInstance().getContext(), HwRegistActivity.class);
										intent.putExtra("fromType", "BindUser");
										MLSDK.getInstance().getContext().startActivity(intent);
									}
								}, new DialogInterface.OnClickListener() {
		
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						Dialog toastdialog = builder.createCommon();
						toastdialog.show();					
					}
				} catch (Exception e) {
					// A failure while building the dialog is caught here, so onLoginResult below
					// still runs.
					e.printStackTrace();
				}
				MLSDK.getInstance().onLoginResult(map);	
			} 
			else {
				// A non-200 reply shows msg only when it is non-empty and never calls
				// onLoginResult.
				Log.d("MLSDK", "auth failed. the state is " + state);
				String msg = jsonRes.optString("msg");
				if(msg != null && msg.length()>0){
					MLSDK.getInstance().showTips(msg);
				}
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON, or that lacks "result" or "data", ends here with no
			// login callback.
			e.printStackTrace();
		}
    } 
	
	public static String getAccessToken() {
		return mAccessToken;
	}
	
	public static String getSdkUserId() {
		return mSdkUserId;
	}
	
}
