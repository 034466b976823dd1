/*
 * Runs the ext-SDK init request off the main thread and applies its reply on the main thread.
 * doInBackground posts the channel id with device and app headers, signed with the ext app key, to
 * the ext URL plus "/v2/Init". postInit parses the JSON reply and stores the public key, extInfo,
 * child channel id and flag switches in the SDK cache or the AccountMsg preferences. A non-200 or
 * unparsable reply sets resetInit; a success runs login when the cache holds InitFail "true".
 */
package com.melredor.sdk.ext;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.MelreDorUser;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdInitTask extends AsyncTask<Void, Void, String>
{
    private String extInfo;
    private String publicKey;
    /**
     * Local time taken just before the request, later subtracted from the server's time.
     */
    private long nowTime;
    /**
     * Server time minus local request time, in milliseconds.
     */
    private long curtime;
    private SharedPreferences hwpreferences;
    
    @Override
    protected String doInBackground(Void... params) {
        try {
            String mainurl = ThirdGetParamsTool.getExtMainUrl();
            // The params tool returns "" when no Ext_URL is set; returning "" here makes postInit
            // exit without touching any cache.
            if (mainurl.equals("")) {
              LogUtil.e("ThirdInitTask url is null");
              return "";
            }
            LogUtil.d("channleid:" + ThirdGetParamsTool.getExtChannelId()+"");
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("channelId", Integer.toString(ThirdGetParamsTool.getExtChannelId()));
            Map<String, String> mapHeader = new HashMap<String, String>();
            String channelIdStr = Integer.toString(ThirdGetParamsTool.getExtChannelId());
        	// The last two digits of the channel id decide whether the ad id header is sent. A
        	// one-digit id (including 0) is taken whole.
        	int extChannelCode = Integer.valueOf(channelIdStr.substring(Math.max(0, channelIdStr.length() - 2), channelIdStr.length()));
            // Example: channel 1033 gives code 33, so the advertising id header is sent; channel
            // 1044 sends it only for an overseas channel.
            if (extChannelCode == 33 || MLSDK.getInstance().isOverseasChannel()) 
            	mapHeader.put("X-App-AdvId", MLSDK.getInstance().getAdVertisingID(MLSDK.getInstance().getContext()));
            mapHeader.put("X-App-AndroidId", MLSDKTools.getAndroidID(MLSDK.getInstance().getContext()));
            mapHeader.put("X-App-MAC", MLSDKTools.getMac());
            mapHeader.put("X-App-DeviceId", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
            mapHeader.put("X-App-DeviceModel", android.os.Build.MODEL);
            mapHeader.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
            mapHeader.put("X-App-OS", "Android");
            // Sends the SDK visit count minus one.
            mapHeader.put("X-App-Vists", (MLSDK.getInstance().getVists() - 1) + "");
            mapHeader.put("X-App-OSVersion", android.os.Build.VERSION.RELEASE);
            mapHeader.put("X-App-NetType", MLSDKTools.GetNetworkType(MLSDK.getInstance().getContext()));
            mapHeader.put("X-App-IMEI", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
            mapHeader.put("X-App-BId", MLSDK.getInstance().getPackageName());
            // nowTime and X-App-Time come from two separate clock reads, so they can differ by a
            // few milliseconds.
            this.nowTime = System.currentTimeMillis();
            mapHeader.put("X-App-Time", Long.toString(System.currentTimeMillis()));
            
            // Sign receives the complete parameter and header maps, so it must come after every
            // other header; a header added later would not be among its inputs.
            mapHeader.put("X-App-Sign",MLHttpUtils.Sign(mapParams,mapHeader, ThirdGetParamsTool.getExtAppkey()));
            Log.d("MLSDK","init start" + System.currentTimeMillis());
            String result = MLHttpUtils.sendPost(mainurl + "/v2/Init", mapParams, mapHeader,5000);
            Log.d("MLSDK","init end" + System.currentTimeMillis());
            Log.d("MLSDK","Init" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
          }
          // Any exception returns null, which postInit ignores, so a request failure does not set
          // resetInit.
          return null;
    }

    @Override
    protected void onPostExecute(String result) {
        postInit(result);
    }
    
    public void postInit(String strResult) {
        // Empty, blank and literal "null" replies are all ignored.
        if (strResult == null || strResult.trim().equals("") || strResult.trim().equals("null")) {
          return;
        }
        try {
          if (MLSDK.getInstance().getContext() != null) {
            this.hwpreferences = MLSDK.getInstance().getContext().getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
          }
          boolean result = false;
          JSONObject tdata = new JSONObject(strResult);
          // A missing "result" key throws a JSONException, which the catch turns into resetInit.
          result = tdata.getInt("result") == 200;
          if (result)
          {
            JSONObject data = tdata.getJSONObject("data");
            
            // Example: server time 1,000,500 with nowTime 1,000,000 gives curtime 500.
            this.curtime = (data.getLong("time") - this.nowTime);
            this.publicKey = data.getString("publicKey");
            this.extInfo = data.getString("extInfo");
            // extData is read from the top-level reply, not from data, and is optional.
            JSONObject extData = tdata.optJSONObject("extData");
            if (extData != null) {
              String childId = extData.optString("channelId");
              // The key includes the channel id, for example "childId@1033".
              MLSDK.getInstance().setCache("childId@" + ThirdGetParamsTool.getExtChannelId(), childId);
            }
            MLSDK.getInstance().setCache("ext_publicKey", this.publicKey);
            MLSDK.getInstance().setCache("ext_extInfo", this.extInfo);
            
            int tchannelFlag = data.getInt("flag");
            
            LogUtil.d("tchannelFlag:" + tchannelFlag);
            // Each bit sets its own switch. Example: flag 0x300 (768) sets showNotice and
            // showFloatView but not showServiceView. A negative flag sets none.
            if ((tchannelFlag > -1) && ((tchannelFlag & 0x100) == 256)) {
              MLSDK.getInstance().setCache("showNotice", "true");
            }
            if ((tchannelFlag > -1) && ((tchannelFlag & 0x200) == 512)) {
              MLSDK.getInstance().setCache("showFloatView", "true");
            }
            if ((tchannelFlag > -1) && ((tchannelFlag & 0x400) == 1024))
            {
              LogUtil.d("showServiceView");
              if (this.hwpreferences == null) {
                // Returning here also skips the InitFail login retry below.
                return;
              }
              // commit() writes synchronously, on the main thread where postInit runs from
              // onPostExecute.
              this.hwpreferences.edit().putString("showServiceView", "true").commit();
            }
            final String InitFail = MLSDK.getInstance().getCache("InitFail");
            if ((InitFail != null) && (InitFail.equals("true"))) {
              // login runs on the main thread, and InitFail is cleared only after the login call
              // returns.
              MLSDK.getInstance().runOnMainThread(new Runnable()
              {
                public void run()
                {
                  MelreDorUser.getInstance().login();
                  MLSDK.getInstance().setCache("InitFail", "false");
                }
              });
            }
            Log.d("MLSDK", "LOAD CONFIG suc");
          }
          else
          {
            // A parsed reply with a result other than 200 marks init for a reset.
            MLSDK.getInstance().setCache("resetInit", "true");
          }
        }
        catch (Exception e)
        {
          MLSDK.getInstance().setCache("resetInit", "true");
          e.printStackTrace();
        }
    }

}
