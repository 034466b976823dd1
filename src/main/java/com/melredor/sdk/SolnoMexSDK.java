/*
 * Wraps Google sign-in, Google Play billing, Firebase and AppsFlyer behind one singleton that the
 * MLSDK layer drives. initSDK reads the Google IDs and keys from MLSDKParams, forwards activity
 * lifecycle events to the pay SDK, starts the pay SDK and reports result code 1. login, pay and
 * submitExtraData rely on the fields and Firebase instance that init sets, so init must run first.
 * When ThirdGetParamsTool reports an external SDK, init, login verification, event submission and
 * ordering go to AsyncTasks on the shared executor instead of the direct path. Paid-order polling
 * runs on its own thread and hands results to mhandler, which logs purchase revenue.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.solnomex.account.HWGame;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexNaverLoginSDK;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.MelreDorPay;
import com.melredor.sdk.ext.ThirdGetParamsTool;
import com.melredor.sdk.ext.ThirdInitTask;
import com.melredor.sdk.ext.ThirdOrderTask;
import com.melredor.sdk.ext.ThirdVerify;
import com.melredor.sdk.ext.ThirdsubmitTask;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.verify.MelreDorToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SolnoMexSDK {

    private static final String TAG = "SolnomexGameSDK";
    /**
     * Created on the first getInstance call and then reused by every caller, including
     * SolnoMexUser.
     */
    private static SolnoMexSDK instance;
    /**
     * Activity given to initSDK; login, logout and the re-init inside login all reuse it.
     */
    private Activity context;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseInAppMessaging mInAppMessaging;

    private String mGoogleWebClientId = null;
    private String mGoogleBillPubKey = null;
    /**
     * Comma-separated product IDs: "gem1,gem2" becomes the list [gem1, gem2] passed to the pay
     * SDK, and HWGame.init receives the raw string.
     */
    private String mProductIdStr = null;
    /**
     * Subscription IDs in the same comma-separated form; channelPay also checks membership here to
     * mark an order as "subs".
     */
    private String mSubProductIdStr = null;
    /**
     * Null until a login succeeds, and logout does not clear it; while null, logout skips both
     * HWGame and Naver logout.
     */
    private String mLoginType = null;
    private String appToken = null;
    /**
     * Written by both parseSDKParams and isDebug; only the exact text "true" counts as debug.
     */
    private String AppF_Debug = "";

    /**
     * 8 core threads, up to 10 in total, extra threads end after 3 s idle, 100 queued tasks at
     * most; a task offered when the queue is full and 10 threads are busy is rejected with
     * RejectedExecutionException, which the callers' catch blocks absorb.
     */
    Executor executor = new ThreadPoolExecutor(8, 10, 3, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(100));

    /**
     * initSDK sets StateInited, and login sets StateLogin before the Google login and StateLogined
     * when it succeeds.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }


    private SolnoMexSDK() {
        state = SDKState.StateDefault;

    }

    public static SolnoMexSDK getInstance()
    {
        if (instance == null)
        {
            instance = new SolnoMexSDK();
        }
        return instance;
    }


    private SDKState state;

    /**
     * Must run before initSDK(Activity), which splits mProductIdStr and mSubProductIdStr.
     */
    private void parseSDKParams(MLSDKParams params)
    {

        mGoogleWebClientId = params.getString("google_web_client_id");
        mGoogleBillPubKey = params.getString("google_billing_public_key");
        mProductIdStr = params.getString("google_product_id");
        mSubProductIdStr = params.getString("google_subproduct_id");
        AppF_Debug = params.getString("AppF_Debug");
    }

    public void initSDK(Activity activity, MLSDKParams params) {
        parseSDKParams(params);
        initSDK(activity);
    }

    /**
     * Returns the AF_DEV_KEY value and also stores it in appToken; with null params it returns ""
     * and leaves appToken unchanged.
     */
    public String getAppToken(MLSDKParams params){
        if (params == null) {
            Log.e(TAG, "MLSDKParams is null! ");
            return "";
        }
        appToken = params.getString("AF_DEV_KEY");
        // Logs only whether a key is present, never the key itself.
        Log.e(TAG, "AF_DEV_KEY set: " + (appToken != null && appToken.length() > 0));
        return appToken;
    }

    /**
     * Also overwrites AppF_Debug, so a later read of the field sees this call's value.
     */
    public boolean isDebug(MLSDKParams params){
        if (params == null) {
            Log.e(TAG, "MLSDKParams is null! ");
            return false;
        }
        AppF_Debug = params.getString("AppF_Debug");
        return (AppF_Debug!= null && AppF_Debug.equals("true"));
    }

    /**
     * Clears the external cache entries, optionally starts the external init, sets up Firebase,
     * hooks the lifecycle, then starts Google sign-in and billing before reporting success.
     */
    private void initSDK(Activity activity) {
        this.context = activity;
        // Clearing ext_publicKey makes getPublicKey return "" under an http Ext_URL, so login
        // returns early until the key is written back.
        MLSDK.getInstance().setCache("ext_publicKey", "");
        MLSDK.getInstance().setCache("ext_extInfo", "");
        // The external init runs on the SDK's pool, and the rest of init continues without waiting
        // for it.
        if (ThirdGetParamsTool.isContainExtSdk()){
            try {
                ThirdInitTask tmpTask= new ThirdInitTask();
                tmpTask.executeOnExecutor(executor);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // FirebaseApp must be initialized before the analytics and in-app messaging instances are
        // fetched.
        FirebaseApp.initializeApp(activity.getApplication());
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mInAppMessaging = FirebaseInAppMessaging.getInstance();
        mInAppMessaging.setAutomaticDataCollectionEnabled(true);
        mInAppMessaging.setMessagesSuppressed(false);
        // The instance ID token arrives asynchronously and is only logged as received or null;
        // init does not wait for it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.w(TAG, "token:" + (token != null ? "received" : "null"));
                    }
                });
        // "a,b" splits to ["a","b"]; a string without commas gives a one-element array.
        String[] productIds = mProductIdStr.split(",");
        String[] subProductIds = mSubProductIdStr.split(",");
        // Activity results, resumes and destroys are passed to the pay SDK so it can finish
        // purchase flows and release its resources.
        MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                SolnomexGooglePaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onResume() {
                super.onResume();
                // Re-querying purchases on every resume picks up purchases completed while the app
                // was paused.
                SolnomexGooglePaySDK.getInstance().queryPurchases();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                SolnomexGooglePaySDK.getInstance().onDestory();
            }
        });
        // Initialize Google sign
        HWGame.init(this.context, mGoogleWebClientId, mGoogleBillPubKey, mProductIdStr, null);
        // Only the failure and pay-success callbacks report to the game: 11 "fail" on failure, 10
        // "suc" on success.
        SolnomexGooglePaySDK.getInstance().init(context, mGoogleBillPubKey, Arrays.asList(productIds), Arrays.asList(subProductIds),new OnLoginListener() {
            @Override
            public void onSuccess(HashMap<String, String> map) {

            }

            @Override
            public void onFailure(HashMap<String, String> map) {
                MLSDK.getInstance().onResult(11, "fail");
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Empty or null values are skipped so that only informative entries are
                    // logged.
                    if (value != null && value.length() > 0) {
                        Log.e(TAG, "key:"+key+"   value:" + value);
                    }
                }
            }

            @Override
            public void onPaySuccess() {
                MLSDK.getInstance().onResult(10, "suc");
            }
        });

        // Set after all synchronous setup; the external init task may still be running.
        state = SDKState.StateInited;

        MLSDK.getInstance().onResult(1, "init success");
    }

    /**
     * Re-initializes if a flag asks for it, waits for the public key, then runs the Google login
     * and routes the result to the external verifier or straight to MLSDK.
     */
    public void login() {

        // A "resetInit" cache value of "true" triggers one re-init, and the flag is reset to
        // "false" so it fires only once.
        String resetInit = MLSDK.getInstance().getCache("resetInit");
        if (resetInit != null && resetInit.equals("true")) {// previous init failed, initialize again
            MLSDK.getInstance().setCache("resetInit", "false");
            Log.d(TAG, "ht \u521d\u59cb\u5316\u5931\u8d25,\u4e0b\u6b21\u7b49\u81ea\u52a8\u521d\u59cb\u5316");
            // Reuses the fields from the first parse; MLSDKParams are not read again here.
            initSDK(context);
        }
        if (getPublicKey() == null || getPublicKey().length() == 0) {// still initializing, login runs later
            // No login callback fires on this early return; only the InitFail cache entry records
            // that a login was requested.
            MLSDK.getInstance().setCache("InitFail", "true");
            Log.d(TAG, "ht \u6b63\u5728\u521d\u59cb\u5316\uff0c\u7a0d\u540e\u81ea\u52a8\u6267\u884c\u767b\u5f55");
            return;
        }
        state = SDKState.StateLogin;
        // google gamebaseLogin
        HWGame.Login(this.context, new OnLoginListener() {
            @Override
            public void onSuccess(HashMap map) {
                state = SDKState.StateLogined;
                // With no "haiwai" entry the login type is "solnomex". Otherwise its value, for
                // example "naver", chooses the logout path later.
                if(map.get("haiwai")==null || "".equals(map.get("haiwai"))){
                    mLoginType= "solnomex";
                }else{
                    mLoginType = map.get("haiwai").toString();
                    Log.d(TAG,mLoginType);
                }
                // Logs a Firebase LOGIN event with method "login" before the game is told.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.METHOD, "login");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
                MLSDK.getInstance().onResult(4, "login success");
                // With an external SDK the login map goes to ThirdVerify on the executor;
                // otherwise MLSDK gets the map directly.
                if (ThirdGetParamsTool.isContainExtSdk()) {
                    ThirdVerify thirdVerify = new ThirdVerify();
                    thirdVerify.executeOnExecutor(executor, map);
                } else {
                    MLSDK.getInstance().onLoginResult(map);
                }
             }

            @Override
            public void onFailure(HashMap map) {
                Log.d(TAG, "sdk:" + map.get("code"));
                // Code 5 tells the game the login failed; the map's code is only logged.
                MLSDK.getInstance().onResult(5, "login fail");

            }

            @Override
            public void onPaySuccess() {

            }
        });
    }

    /**
     * optInt yields 0 when regFlag is missing, so only an explicit 1 marks a new registration and
     * sends the AppsFlyer and Firebase sign-up events; malformed JSON is printed and ignored.
     */
    public void loginResponse(String loginResponse) {
        try {
            JSONObject jsonObject = new JSONObject(loginResponse);
            int regFlag = jsonObject.optInt("regFlag");
            Log.e("TAG","regFlag:"+regFlag);
            if (regFlag == 1) {
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_complete_registration", eventValue);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.METHOD, "register");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards game events: an optional copy goes to the external task, role events add userId for
     * the pay SDK, and "AppsFlyer" or "Firebase" events are logged to those services.
     */
    public void submitExtraData(MLUserExtraData data) {
        try {
            if (data == null || data.getMapUserExtraData() == null) {
                Log.e(TAG, "submitExtraData data is null or eventParams is null");
                return;
            }
            Log.d(TAG, "data :" + data.getMapUserExtraData());
            if (ThirdGetParamsTool.isContainExtSdk()) {
                try {
                    ThirdsubmitTask tmpTask= new ThirdsubmitTask();
                    // The task gets its own copy: this thread goes on reading and changing data.
                    MLUserExtraData copy = new MLUserExtraData();
                    copy.getMapUserExtraData().putAll(data.getMapUserExtraData());
                    tmpTask.executeOnExecutor(executor, copy);
                }catch (Exception e){
                    Log.e(TAG, "submitExtraData fail:" + e.getMessage());
                }
            }
            // This is the caller's own map, so the userId put below also changes the caller's
            // data.
            Map<String, String> dataMap = data.getMapUserExtraData();
            String dataType = dataMap.get("eventName");
            String logEvent = "";
            if (dataType == null){
                return;
            }
            // createRole goes ahead without a roleId; only enterGame requires one.
            if (dataType.equals("createRole") || dataType.equals("enterGame")) {
                String roleId = dataMap.get("roleId");
                MelreDorToken token = MLSDK.getInstance().getUToken();
                if (dataType.equals("enterGame") && (roleId == null || roleId.length() == 0)) {
                    Log.e(TAG, "roleId is null");
                    return;
                }
                if (token == null || token.getUserID() == null) {
                    Log.e(TAG, "userId is null");
                    return;
                }
                String userId = token.getUserID();
                // the external SDK uses its own user ID
                if (ThirdGetParamsTool.isContainExtSdk()) {
                    // May be null if the external verification has not stored ext_userId yet.
                    userId = MLSDK.getInstance().getCache("ext_userId");
                }

                dataMap.put("userId", userId);
                SolnomexGooglePaySDK.getInstance().setIsCreateOrEnterGame(dataMap);
            } else if (dataType.equals("upgrade")) {
                MelreDorToken token = MLSDK.getInstance().getUToken();
                if (token == null || token.getUserID() == null) {
                    Log.e(TAG, "userId is null");
                    return;
                }
                String userId = token.getUserID();
                if (ThirdGetParamsTool.isContainExtSdk()) {
                    userId = MLSDK.getInstance().getCache("ext_userId");
                }
                dataMap.put("userId", userId);
                SolnomexGooglePaySDK.getInstance().setIsCreateOrEnterGame(dataMap);
            }
            // Matched ignoring case, unlike "Firebase" below, which must match exactly.
            if (dataType.equalsIgnoreCase("AppsFlyer")) {
                logEvent = dataMap.get("logEvent");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // All keys except eventName and logEvent are copied; with an empty logEvent
                // nothing is copied and eventValue stays empty.
                if (logEvent != null && logEvent.length() > 0) {

                    Iterator entries = dataMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (key.equals("eventName") || key.equals("logEvent")) {
                            continue;
                        }
                        eventValue.put(key, value);
                        if (key.equals("af_level")) {
                            // af_level is replaced by its integer, e.g. "12" becomes 12; a
                            // non-numeric level throws NumberFormatException, the outer catch
                            // swallows it and no event is sent.
                            eventValue.put(key, Integer.parseInt(value));
                        }
                    }
                }
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), dataMap.get("logEvent"), eventValue);
            }

            if (dataType.equals("Firebase")) {
                Bundle params = new Bundle();
                logEvent = dataMap.get("logEvent");
                if (logEvent != null && logEvent.length() > 0) {

                    Iterator entries = dataMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (key.equals("eventName") || key.equals("logEvent")) {
                            continue;
                        }
                        // "value" is sent as a float when it parses, e.g. "4.99" becomes 4.99f,
                        // otherwise it stays a string; every other key is sent as a string.
                        if (key.equals("value") && value != null ) {
                            try{
                                params.putFloat(key,Float.parseFloat(value));
                            }catch (Exception e){
                                params.putString(key,value);
                            }
                        } else {
                            params.putString(key, value);
                        }


                    }
                    Log.d(TAG,"bundle:"+params.toString());
                    mFirebaseAnalytics.logEvent(logEvent, params);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With an external SDK the order is created by ThirdOrderTask posting to the external URL plus
     * "/v2/Pay/Order"; otherwise channelPay starts billing directly.
     */
    public void pay(MLPayParams params) {
        try {
            if (ThirdGetParamsTool.isContainExtSdk()) {
                try {
                    String tmpUrl = ThirdGetParamsTool.getExtMainUrl() + "/v2/Pay/Order";
                    ThirdOrderTask thirdOrderTask = new ThirdOrderTask(MLSDK.getInstance().getContext(), tmpUrl, null);
                    thirdOrderTask.executeOnExecutor(executor, params);
                }catch (Exception e){
                    Log.e(TAG, "pay fail:"+e.getMessage());
                }
            } else {
                this.channelPay(params);
            }
        } catch (Exception e) {
            MLSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the order map for the pay SDK from MLPayParams. The extension must be JSON holding
     * productId; otherwise the exception reports 11 and the checkout analytics are skipped.
     */
    public void channelPay(MLPayParams params) {
        try {
            String sdkUserID;
            if (ThirdGetParamsTool.isContainExtSdk()) {
                // The external verifier's user ID is used in place of MLSDK's.
                sdkUserID = ThirdVerify.getSdkUserId();
            } else {
                sdkUserID = MLSDK.getInstance().getSDKUserID();
            }
            String OrderVerifyUrl = MLSDK.getInstance().getMainURL()+ "/v2/Pay/Callback/";
            String extension = params.getExtension();
            JSONObject extJson = new JSONObject(extension);
            String productId = extJson.getString("productId");
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("SolnomexOrderId", params.getOrderID());
            dataMap.put("OrderId", params.getOrderID());
            dataMap.put("ServerId", params.getServerId());
            dataMap.put("ServerName", params.getServerName());
            dataMap.put("RoleId", params.getRoleId());
            dataMap.put("RoleName", params.getRoleName());
            dataMap.put("Level", "" + params.getRoleLevel());
            // Price is sent as-is with ".00" appended: a price of 500 becomes "500.00".
            dataMap.put("Amount", params.getPrice() + ".00");
            dataMap.put("AccountId", sdkUserID);
            dataMap.put("ProductId", productId);

            // A product counts as a subscription when its ID is one of the google_subproduct_id
            // entries. Only then is itemPayType set to "subs".
            if (Arrays.asList(mSubProductIdStr.split(",")).contains(productId)) {
                dataMap.put("itemPayType", "subs");
            }
            if (OrderVerifyUrl != null && OrderVerifyUrl.length() > 0) {
                OrderVerifyUrl = OrderVerifyUrl + MLSDK.getInstance().getCurrChannel();
                // The next line sets this key again: the external callback URL plus the external
                // channel ID when an external SDK is present, otherwise this same URL.
                dataMap.put("OrderVeriryUrl", OrderVerifyUrl);
                // the external SDK has its own callback URL
                dataMap.put("OrderVeriryUrl", ThirdGetParamsTool.isContainExtSdk() ? ThirdGetParamsTool.getExtMainUrl() + "/v2/Pay/Callback/" + ThirdGetParamsTool.getExtChannelId() : OrderVerifyUrl);
            } else {
                Log.e("TAG", "OrderVeriryUrl is null!");
                return;
            }
            // Analytics below run only after this call returns without an exception.
            SolnomexGooglePaySDK.getInstance().buyProduct(dataMap);
        } catch (Exception e) {
            MLSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
            return;
        }
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Price divided by 100 for AppsFlyer: 500 becomes 5.0.
            double money = params.getPrice()/100.00;
            eventValue.put("af_currency", params.getCurrency());
            eventValue.put("af_price", money);
            Log.d(TAG, "getPrice():" + params.getPrice());
            AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_initiated_checkout", eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * Passes the order and extra info unchanged to MelreDorPay.
     */
    public void toChannelPayExt(Activity activity,MLPayParams params,Map extInfo) {
        MelreDorPay.getInstance().toGetOrder(activity,params,extInfo);
    }

    /**
     * @param logoutIsSwitchAccountFlag 0 to log out, otherwise switch account
     */
    public void logout(int logoutIsSwitchAccountFlag) {
        // Naver logins also get a Naver logout, every recorded login type goes through
        // HWGame.logout, then MLSDK is told to log out or switch account.
        Log.d("MLSDK","mLoginType:"+mLoginType);
        if(mLoginType != null){
            if(mLoginType.equals("naver")){
               SolnomexNaverLoginSDK.getInstance().logout();
            }
            HWGame.logout(context,mLoginType,null);
        }
        if (logoutIsSwitchAccountFlag == 0) {
            MLSDK.getInstance().onLogout();
        } else {
            MLSDK.getInstance().onSwitchAccount();
        }
    }

    /**
     * Shared between checkOrder callers and the polling thread; the wrapper makes single calls
     * atomic, while the clean-up pass also holds the SDK lock.
     */
    private List<OrderFind> list = Collections.synchronizedList(new ArrayList<OrderFind>());

    // Polls the server every 30 seconds; an order is dropped once paid or after five checks.
    public synchronized void checkOrder(MLPayParams params) {
        Log.d(TAG, "checkOrder");
        String orderId = params.getOrderID();
        OrderFind order = new OrderFind(orderId);
        list.add(order);
        // Only the first order added starts the polling thread. Later orders join the shared list
        // and are picked up by that running loop. The list empties only in the loop's locked
        // clean-up, where the thread ends, so the next checkOrder starts a new one.
        if (list.size() == 1) {
            // The first check waits 30 s; each pass posts orderId and channelId, signed via
            // X-App-Sign, to "/payment/pay/checkorder".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    for (; ; ) {
                        for (int i = 0; i < list.size(); i++) {
                            OrderFind order = list.get(i);
                            // The count rises on every pass, so an unpaid order gets five checks,
                            // at 30, 60, 90, 120 and 150 s, and is then removed.
                            order.setCount(order.getCount() + 1);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("orderId", order.getOrderId());
                            params.put("channelId", "" + MLSDK.getInstance().getCurrChannel());
                            Map<String, String> header = MLHttpUtils.getHeaderParams();
                            // The signature covers the params and the header before X-App-Sign
                            // itself is added.
                            header.put("X-App-Sign", MLHttpUtils.Sign(params, header,MLSDK.getInstance().getAppKey()));
                            String strResponse = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL()+ "/payment/pay/checkorder", params, header);
                            if (strResponse != null) {
                                try {
                                    JSONObject jsonresult = new JSONObject(strResponse);
                                    int result = jsonresult.optInt("result");
                                    // A result of 200 marks the order paid; the clean-up below
                                    // removes it.
                                    if (!order.getPayState() && result == 200) {
                                        order.setPayState(true);

                                        // The message moves the response off this polling thread
                                        // to the looper of mhandler, which calls dealPayResult.
                                        Message msg = new Message();
                                        msg.what = PAY_FINISH;
                                        msg.obj = strResponse;
                                        if (mhandler != null) {
                                            mhandler.sendMessage(msg);
                                        }
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }
                        // Uses the same lock as checkOrder, so an add cannot fall between emptying
                        // the list and leaving the loop.
                        synchronized (SolnoMexSDK.this) {
                            for (int i = 0; i < list.size(); i++) {
                                OrderFind order = list.get(i);
                                if (order.getPayState() || order.getCount() == 5) {
                                    // Stepping i back keeps the element that shifted into slot i
                                    // from being skipped.
                                    list.remove(i);
                                    i--;
                                }
                            }
                            if (list.size() == 0) {
                                break;
                            }
                        }
                        try {
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Message code that marks a paid-order response for mhandler.
     */
    private final int PAY_FINISH = 100102;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the singleton.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAY_FINISH) {
                dealPayResult(msg.obj.toString());
            }
        }
    };

    /**
     * Reports a completed purchase to AppsFlyer.
     */
    private void dealPayResult(String orderdata) {

        try {
            JSONObject jsonObject = new JSONObject(orderdata);
            JSONObject data = jsonObject.getJSONObject("data");
            String orderinfo = data.getString("data");
            JSONObject orderjson = new JSONObject(orderinfo);
            Map<String, Object> params = new HashMap<String, Object>();
            // amount is in hundredths: 1299 becomes "12.99" and then 12.99; Locale.US keeps '.' as
            // the separator so parseDouble accepts it.
            double money = Double.parseDouble(String.format(Locale.US, "%.2f", orderjson.optInt("amount") / 100.00));
            params.put("af_revenue", money);
            params.put("af_currency", orderjson.optString("currency"));
            Log.d(TAG, "money:" + orderjson.optInt("amount"));
            AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_purchase", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the root view's drawing cache to a PNG in the app's files directory under a
     * timestamped name.
     */
    public String screenshot(Activity activity){
        // create bitmap screen capture
        View v1 = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        v1.setDrawingCacheEnabled(true);
        v1.buildDrawingCache(true);
        // A null bitmap makes compress throw a NullPointerException, which the RuntimeException
        // catch absorbs.
        Bitmap bmp = v1.getDrawingCache(true);

        String bitmapName = "screenshot" + System.currentTimeMillis() + ".png";
        String fileName = null;
        File file;
        try {
            file = new File(activity.getFilesDir(),bitmapName);
            file.createNewFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // This returns a file: URI string. If the capture could not be written it stays null.
            fileName = file.toURI().toString();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }

        // Turning the cache off releases the captured bitmap, whether or not the write succeeded.
        v1.setDrawingCacheEnabled(false);
        return fileName;
    }

    /**
     * Returns the external SDK's cached public key when an external URL is configured,
     * otherwise the default public key.
     */
    public static String getPublicKey() {
        String defaultKey = MLSDK.getInstance().getPublicKey();
        if (MLSDK.getInstance().getSDKParams() != null
                && MLSDK.getInstance().getSDKParams().contains("Ext_URL")) {
            String extUrl = MLSDK.getInstance().getSDKParams().getString("Ext_URL");
            // Only a value starting with "http" switches to the cached key; any other Ext_URL uses
            // the default key.
            if (extUrl.startsWith("http")) {
                return MLSDK.getInstance().getCache("ext_publicKey");
            }

        }
        return defaultKey;
    }

}
