/*
 * Connects the Unity game to the MelreDor SDK: the host activity forwards lifecycle events here,
 * game-side calls start login, payment, logout, account switching and event submission, and SDK
 * callbacks become UnitySendMessage calls to the "Game" object. All state is static and set by
 * init, so init must run before initMelreDorSDKListener, RegisterPlatformFunc or any path that
 * touches mActivity or mContext. Calls that start SDK user or pay actions are posted through
 * runOnMainThread, and several listener callbacks hop to the UI thread through
 * mActivity.runOnUiThread before notifying the game. RegisterPlatformFunc adds string-named
 * handlers to PlatformInterfaceManager so callers can dispatch by name.
 */
package com.lanrodor.game.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.melredor.MelreDorPay;
import com.melredor.MelreDorSDK;
import com.melredor.MelreDorUser;
import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.verify.MelreDorToken;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the Unity game and the MelreDor SDK. All state is static, so init must run
 * before any member that touches the activity, context or UI thread.
 */
public class PlatformHelper {

    /**
     * Null until init runs; the listener callbacks use it for runOnUiThread, and openPay passes it
     * to the pay call.
     */
    private static Activity mActivity = null;
    /**
     * Compared by reference in isInUIThread to decide whether the cheat dialog can be shown
     * directly or must be posted.
     */
    private static Thread mUIThread;
    /**
     * Source of the package manager, the ActivityManager, the dialog builder and toasts, so each
     * of those paths needs init first.
     */
    private static Context mContext;

    /**
     * Maps a callback type to a script function name; SetLuaCallback fills it and showExitDialog
     * reads the "showExitDialog" entry, so a later put with the same type replaces the earlier
     * name.
     */
    private static HashMap<String,String> callbackMap = new HashMap<>();

    private static final String TAG = PlatformHelper.class.getName();

    /**
     * The static fields are assigned first, then the SDK gets init with the activity and only
     * after that onCreate.
     */
    public static void init(Activity activity, Context context, Thread uiThread) {
        mActivity = activity;
        mContext = context;
        mUIThread = uiThread;
        MelreDorSDK.getInstance().init(mActivity);
        MelreDorSDK.getInstance().onCreate();
    }


    /**
     * Builds a dialog whose only button dismisses it and ends the whole process with
     * System.exit(0), so once shown the game cannot continue. It has to run on the UI thread,
     * which the CheckIllegalApp handler arranges, and it builds with mContext, so init must have
     * run.
     */
    private static Runnable FindIllegalAppHandler = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("检测到您的手机上正在运行外挂程序，请关闭后再运行游戏？");
            // Back key and outside taps cannot close the dialog; the confirm button is the only
            // way out, and it exits.
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };



    /**
     * Installs one listener for every SDK callback; the handlers use mActivity and mContext, so
     * this belongs after init. The overrides with empty bodies ignore those events.
     */
    public static void initMelreDorSDKListener(){
        MelreDorSDK.getInstance().setSDKListener(new MelreDorListener() {
            @Override
            public Bitmap onBitmap() {
                return null;
            }

            @Override
            public void onInitResult(MLInitResult mlInitResult) {

            }

            @Override
            public void onResult(final int code, final String msg) {
                // The code is handled on the SDK's main thread; code and msg are final so the
                // runnable can capture them.
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"MelreDorSDK onResult:"+msg);
                        // Codes 1, 2 and 5 are accepted silently, 8 also logs the user out of the
                        // analytics plugin, and any other code only writes msg to the log.
                        switch (code) {
                            case 1:
                            case 2:
                            case 5:
                                break;
                            case 8:
                                MLAnalytics.getInstance().logout();
                                break;
                            default:
                                Log.d(TAG,"MelreDorSDK message:"+msg);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onAuthResult(final MelreDorToken authResult) {
                // Handled on the UI thread. On success the user id, token and current channel go
                // to loginResult, which sends them to the game; loginData is passed along but
                // nativeLoginCallback does not put it into the message. On failure only a toast
                // appears and the game receives no login message.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (authResult.isSuc()) {
                            String uid = authResult.getUserID();
                            String token = authResult.getToken();
                            String channel =  MelreDorSDK.getInstance().getCurrChannel()+"";
                            Map loginData = authResult.getLoginData();
                            loginResult(1,channel,uid,token,loginData);
                        } else {
                            Toast.makeText(mContext, "获取Token失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }


            @Override
            public void onLoginResult(Map map) {

            }

            @Override
            public void onSwitchAccount(Map map) {

            }
            // Only this no-argument variant reacts; the Map variant above is empty. It posts
            // switchAccountCallback to the UI thread.
            @Override
            public void onSwitchAccount() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*
                         * 账号切换回调
                         */
                        switchAccountCallback();
                    }
                });
            }
            // Posts logoutCallback to the UI thread, which tells the game object through its
            // LogoutCallBack method.
            @Override
            public void onLogout() {
                Log.d(TAG, "onLogout");
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        logoutCallback();
                    }
                });
            }

            @Override
            public void onPayResult(MLPayResult mlPayResult) {

            }

            /**
             * 自定义扩展数据
             */
            @Override
            public void onCustomData(final String data) {
                // Parses data as JSON and, for a "captcha" event, reads sign and data.time only to
                // log them. optString returns a non-null default when eventName is absent, so the
                // equals check is false instead of throwing; non-JSON input or a missing sign key
                // raises JSONException, which is caught and printed.
                try {
                    Log.d("MainActivity", "arg0：" + data);
                    JSONObject jObject = new JSONObject(data);
                    if(jObject.optString("eventName").equals("captcha")){
                        Log.d("MainActivity", "sign：" + jObject.getString("sign") + "  time:" + jObject.optJSONObject("data").getLong("time"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onScreenCapturer(IScreenCapturerCallBack callBack) {
            }


        });
    }



    /**
     * Registers four named handlers. Each receives param and callbackName from CallPlatformFunc
     * and none of them uses callbackName; registering a name again replaces the earlier handler
     * because the manager stores them in a HashMap.
     */
    public static void RegisterPlatformFunc(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNetWorkType", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param, String callbackName) {
                return NativeInterfaceHelper.GetNetWorkType();
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetVersion", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param, String callbackName) {
                // Reads this app's own versionName; the handler returns null both when versionName
                // is null and when the package lookup throws.
                PackageManager pm = mContext.getPackageManager();
                //获取包信息
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
                    //获取版本号
                    String versionName = packageInfo.versionName;
                    if (versionName != null) {
                        return versionName;
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetChanelId", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param, String callbackName) {
                return getChannelId();
            }
        });

        // param is a colon-separated list of name fragments. For example, "abc:def" checks for both
        // "abc" and "def".
        PlatformInterfaceManager.Instance().RegistPlatformFunc("CheckIllegalApp", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param, String callbackName) {
                // When any fragment matches, the dialog runs directly if the caller is on the
                // stored UI thread and is otherwise posted with runOnUiThread, since Android
                // dialogs must be shown from the UI thread. The handler returns null either way,
                // so the caller learns the outcome only through the dialog.
                if(isRunningIllegalApp(param)) {
                    if(isInUIThread()) {
                        FindIllegalAppHandler.run();
                    } else {
                        mActivity.runOnUiThread(FindIllegalAppHandler);
                    }
                }
                return null;
            }
        });


    }

    /**
     * Collects the process names of running app processes and of up to 64 running services into
     * one list, then tests every colon-separated fragment against every name. Example: arg
     * "abc:xyz" with names ["com.game", "com.abcd.x"] returns true through "abc". Any exception
     * while querying is logged and the method returns what was found up to that point. arg must be
     * non-null, since split runs before the try block.
     */
    public static boolean isRunningIllegalApp(String arg) {
        boolean isFind = false;
        String[] fragments = arg.split(":");
        try {
            if (fragments.length > 0) {
                ArrayList<String> nameList = new ArrayList<>();
                ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                // A null list is skipped; if both lists are null or empty, nameList stays empty
                // and the result is false.
                if (procList != null) {
                    for (int i = 0; i < procList.size(); i++) {
                        String processName = procList.get(i).processName;
                        nameList.add(processName);
                        Log.d(TAG, "runningProcess : " + processName);
                    }
                }

                // 64 is the largest number of service entries requested from the system.
                List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(64);
                if (serviceList != null) {
                    for (int i = 0; i < serviceList.size(); i++) {
                        String processName = serviceList.get(i).process;
                        nameList.add(processName);
                        Log.d(TAG, "runningService : " + processName);
                    }
                }

                for(int i = 0; i < fragments.length; i++) {
                    String fragment = fragments[i];
                    for (int j = 0; j < nameList.size(); j++) {
                        // This is a substring match, so the fragment "abc" also matches
                        // "com.abcd.x". An empty fragment (from "", "a::b" or ":a") matches
                        // nothing. The break leaves only the inner loop; later fragments are
                        // still checked but cannot reset isFind.
                        if (!fragment.isEmpty() && nameList.get(j).contains(fragment)) {
                            isFind = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error : " + e.getStackTrace());
        }
        return isFind;
    }

    /**
     * Returns false before init has stored a thread, so CheckIllegalApp then falls back to posting
     * with runOnUiThread.
     */
    public static boolean isInUIThread() {
        if(mUIThread == null) {
            return false;
        }
        return mUIThread == Thread.currentThread();
    }

    /**
     * Starts SDK login on the SDK's main thread; the outcome arrives later through onAuthResult,
     * not as a return value.
     */
    public static void openLogin() {
        Log.d(TAG, "openLogin");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().login();
            }
        });
    }


    /**
     * Only asks whether the SDK supports the "exit" feature; it does not exit anything.
     */
    public static boolean isSdkExit() {
        Log.d(TAG, "isSdkExit");
        return MelreDorUser.getInstance().isSupport("exit");
    }


    /**
     * The SDK exit call and the QuitGame message run in the same runnable, so the game is told to
     * quit right after exit returns.
     */
    public static void doSdkQuit() {
        Log.d(TAG, "doSdkQuit");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().exit();
                UnityPlayer.UnitySendMessage("Game", "QuitGame", "quit");
            }
        });
    }

    /**
     * This method and the three below forward the activity event of the same name to the SDK
     * unchanged.
     */
    public static void onBackPressed() {
        MelreDorSDK.getInstance().onBackPressed();
    }
    public static void onResume() {
        MelreDorSDK.getInstance().onResume();
    }
    public static void onPause() {
        MelreDorSDK.getInstance().onPause();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MelreDorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same support query as isSdkExit, but for any feature name the caller passes.
     */
    public static boolean IsSupport(String methodName) {
        return MelreDorUser.getInstance().isSupport(methodName);
    }


    /**
     * The support check and the call both run on the SDK's main thread; without support nothing
     * opens and only a log line is written.
     */
    public static void ShowAccountCenter() {
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (MelreDorUser.getInstance().isSupport("showAccountCenter")) {
                    MelreDorUser.getInstance().showAccountCenter();
                    Log.d(TAG, "ShowAccountCenter: 打开个人信息界面");
                } else {
                    Log.d(TAG, "ShowAccountCenter: 当前平台不支持打开个人信息界面");
                }
            }
        });
    }


    /***
     * 支付接口
     * @param buy_count 购买数量
     * @param need_price 需要支付的金额
     * @param product_id 商品 id
     * @param server_id 服务器 id
     * @param role_id 角色 id
     * @param server_name 服务器名称
     * @param money_name 货币名称
     * @param role_name 角色名称
     * @param product_name 商品名称
     * @param product_desc 商品描述
     * @param role_level 角色等级
     * @param vip vip等级
     * @param notice_Url 支付结果通知地址
     * @param extra_str 扩展字段
     * @param extra1 备用字段1
     * @param extra2 备用字段2
     * @param extra3 备用字段3
     */
    public static void openPay(final int buy_count, final int need_price, final String product_id,
                               final String server_id, final String role_id, final String server_name, final String money_name,
                               final String role_name, final String product_name, final String product_desc, final int role_level,
                               final int vip, final String notice_Url, final String extra_str, String extra1, String extra2, String extra3) {
        // Built on the calling thread before posting; with vip = 3 the label is "vip3", and vip =
        // 0 gives "vip0".
        final String vip_level = "vip"+vip;
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MLPayParams mlPayParams = new MLPayParams();
                mlPayParams.setBuyNum(buy_count);//购买数量
                mlPayParams.setCurrency(money_name);//货币名称
                mlPayParams.setExtension(extra_str);//扩展字段
                mlPayParams.setPrice(need_price);//订单金額
                mlPayParams.setProductId(product_id);//订单商品ID
                mlPayParams.setProductName(product_name);//订单商品名称
                mlPayParams.setProductDesc(product_desc);//订单商品描述
                mlPayParams.setRoleId(role_id);//订单角色ID
                mlPayParams.setRoleLevel(role_level);//订单角色等级
                mlPayParams.setRoleName(role_name);//订单角色名称
                mlPayParams.setServerId(server_id);//订单服务器ID
                mlPayParams.setServerName(server_name);//订单服务器名称
                mlPayParams.setVip(vip_level);// vip 标识，格式为 vip+数字 如 vip0 vip1

                /*
                 * 支付结果异步通知地址
                 * */
                mlPayParams.setPayNotifyUrl(notice_Url);
                // The payment starts with the stored activity; onPayResult in the listener has an
                // empty body, so this path sends no pay result to the game.
                MelreDorPay.getInstance().pay(mActivity, mlPayParams);
            }
        });
    }


    /**
     * Reads nine keys on the calling thread; getString throws JSONException for a missing key,
     * which is caught and printed, so nothing is submitted. The values are captured as finals and
     * sent on the main thread only when the SDK supports submitExtraData. roleCreateTime is sent
     * under the key roleCTime.
     */
    public static void SubmitRoleGameEvent(String gameEvent) {
        try {
            Log.v(TAG, "@@@@@@@上传角色GameEvent @@@@@@@@ =>" + gameEvent);
            JSONObject jo = new JSONObject(gameEvent);
            final String m_event_name = jo.getString("eventName");//event类型
            final String m_role_id = jo.getString("roleId"); //角色ID
            final String m_role_name = jo.getString("roleName");//角色名称
            final String m_server_id = jo.getString("serverId");//区服id
            final String m_server_name = jo.getString("serverName");//区服名称
            final String m_role_create_time = jo.getString("roleCreateTime");//角色创建时间
            final String m_role_level = jo.getString("roleLevel");// 角色等级
            final String m_vip_level = jo.getString("vipLevel");//vip等级
            final String m_recharge = jo.getString("recharge");//充值额度
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData data = new MLUserExtraData();
                        data.setParam("eventName",m_event_name);
                        data.setParam("roleId",m_role_id);
                        data.setParam("roleName",m_role_name);
                        data.setParam("serverId",m_server_id);
                        data.setParam("serverName",m_server_name);
                        data.setParam("roleCTime",m_role_create_time);
                        data.setParam("roleLevel",m_role_level);
                        data.setParam("vipLevel",m_vip_level);
                        data.setParam("recharge",m_recharge);
                        MelreDorUser.getInstance().submitExtraData(data);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as SubmitRoleGameEvent, with itemName, count, reason and balance in place of
     * creation time, level, vip and recharge.
     */
    public static void SubmitItemGameEvent(String gameEvent) {
        try {
            Log.v(TAG, "@@@@@@@上传物品GameEvent @@@@@@@@ =>" + gameEvent);
            JSONObject jo = new JSONObject(gameEvent);
            final String m_event_name = jo.getString("eventName");// event类型
            final String m_role_id = jo.getString("roleId");// 角色id
            final String m_role_name = jo.getString("roleName");// 角色名称
            final String m_server_id = jo.getString("serverId");// 区服id
            final String m_server_name = jo.getString("serverName");// 区服名称
            final String m_item_name = jo.getString("itemName");// 物品名
            final String m_count = jo.getString("count");// 数量
            final String m_reason = jo.getString("reason");// 原因
            final String m_balance = jo.getString("balance");// 余额
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData data = new MLUserExtraData();
                        data.setParam("eventName",m_event_name);
                        data.setParam("roleId",m_role_id);
                        data.setParam("roleName",m_role_name);
                        data.setParam("serverId",m_server_id);
                        data.setParam("serverName",m_server_name);

                        data.setParam("itemName",m_item_name);
                        data.setParam("count",m_count);
                        data.setParam("reason",m_reason);
                        data.setParam("balance",m_balance);
                        MelreDorUser.getInstance().submitExtraData(data);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow; it carries level, vip and recharge plus chatTo and content, but no role creation
     * time.
     */
    public static void SubmitChatGameEvent(String gameEvent) {
        try {
            Log.v(TAG, "@@@@@@@上传聊天GameEvent @@@@@@@@ =>" + gameEvent);
            JSONObject jo = new JSONObject(gameEvent);
            final String m_event_name = jo.getString("eventName");// event类型
            final String m_role_id = jo.getString("roleId");// 角色id
            final String m_role_name = jo.getString("roleName");// 角色名称
            final String m_server_id = jo.getString("serverId");// 区服id
            final String m_server_name = jo.getString("serverName");// 区服名称
            final String m_role_level = jo.getString("roleLevel");// 角色等级
            final String m_vip_level = jo.getString("vipLevel");// vip等级
            final String m_recharge = jo.getString("recharge");// 充值额
            final String m_chatTo = jo.getString("chatTo");// 聊天频道
            final String m_content = jo.getString("content");// 内容
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                            MLUserExtraData data = new MLUserExtraData();
                            data.setParam("eventName",m_event_name);
                            data.setParam("roleId",m_role_id);
                            data.setParam("roleName",m_role_name);
                            data.setParam("serverId",m_server_id);
                            data.setParam("serverName",m_server_name);
                            data.setParam("roleLevel",m_role_level);
                            data.setParam("vipLevel",m_vip_level);
                            data.setParam("recharge",m_recharge);
                            data.setParam("chatTo",m_chatTo);
                            data.setParam("content",m_content);
                            MelreDorUser.getInstance().submitExtraData(data);
                        }
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and submits the same nine fields under the same keys as SubmitRoleGameEvent, including
     * roleCreateTime sent as roleCTime; only the log text differs.
     */
    public static void SubmitCaptchaGameEvent(String gameEvent) {
        try {
            Log.v(TAG, "@@@@@@@上传验证GameEvent @@@@@@@@ =>" + gameEvent);
            JSONObject jo = new JSONObject(gameEvent);
            final String m_event_name = jo.getString("eventName");// event类型
            final String m_role_id = jo.getString("roleId");// 角色id
            final String m_role_name = jo.getString("roleName");// 角色名称
            final String m_server_id = jo.getString("serverId");// 区服id
            final String m_server_name = jo.getString("serverName");// 区服名称
            final String m_role_create_time = jo.getString("roleCreateTime");//角色创建时间
            final String m_role_level = jo.getString("roleLevel");// 角色等级
            final String m_vip_level = jo.getString("vipLevel");//vip等级
            final String m_recharge = jo.getString("recharge");//充值额度
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData data = new MLUserExtraData();
                        data.setParam("eventName",m_event_name);
                        data.setParam("roleId",m_role_id);
                        data.setParam("roleName",m_role_name);
                        data.setParam("serverId",m_server_id);
                        data.setParam("serverName",m_server_name);
                        data.setParam("roleCTime",m_role_create_time);
                        data.setParam("roleLevel",m_role_level);
                        data.setParam("vipLevel",m_vip_level);
                        data.setParam("recharge",m_recharge);
                        MelreDorUser.getInstance().submitExtraData(data);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logEvent is read from the input; eventName is a fixed constant rather than a value from
     * the JSON.
     */
    public static void SubmitFirebaseGameEvent(String gameEvent) {
        try {
            Log.v(TAG, "@@@@@@@上传FirebaseGameEvent @@@@@@@@ =>" + gameEvent);
            JSONObject jo = new JSONObject(gameEvent);
            final String m_log_event = jo.getString("logEvent");// 当前事件类型
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData data = new MLUserExtraData();
                        data.setParam("eventName", "Firebase");
                        data.setParam("logEvent",m_log_event);
                        MelreDorUser.getInstance().submitExtraData(data);
                    }
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same as SubmitFirebaseGameEvent except for the fixed eventName value.
     */
    public static void SubmitAppsFlyerGameEvent(String gameEvent) {
        try {
            Log.v(TAG, "@@@@@@@上传AppsFlyerGameEvent @@@@@@@@ =>" + gameEvent);
            JSONObject jo = new JSONObject(gameEvent);
            final String m_log_event = jo.getString("logEvent");// 当前事件类型
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData data = new MLUserExtraData();
                        data.setParam("eventName", "AppsFlyer");
                        data.setParam("logEvent",m_log_event);
                        MelreDorUser.getInstance().submitExtraData(data);
                    }
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only logs; every argument is ignored, and the SDK login call is made in openLogin.
     */
    public static void login(String data1, String data2, String data3, Object data4) {
        Log.d(TAG,"login");
    }

    /**
     * data is ignored; the SDK logout runs on the main thread, and the game is notified later
     * through onLogout and logoutCallback.
     */
    public static void logout(String data){
        Log.d(TAG,"logout");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().logout();
            }
        });
    }

    /**
     * Only requests the switch; completion reaches the game through onSwitchAccount and
     * switchAccountCallback.
     */
    public static void SwitchLogin(){
        Log.v(TAG,"切换账号");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().switchLogin();
            }
        });
    }


    public static void onStart() {
        Log.d(TAG,"onStart");
        MelreDorSDK.getInstance().onStart();
    }
    public static void onStop() {
        Log.d(TAG,"onStop");
        MelreDorSDK.getInstance().onStop();
    }
    public static void onRestart() {
        Log.d(TAG,"onRestart");
        MelreDorSDK.getInstance().onRestart();
    }
    public static void onNewIntent(Intent intent) {
        Log.d(TAG,"onNewIntent");
        MelreDorSDK.getInstance().onNewIntent(intent);
    }
    /**
     * Only logs; the SDK's onDestroy is called from exit instead.
     */
    public static void onDestory() {
        Log.d(TAG,"onDestory");
    }

    /**
     * Forwards to the SDK's onDestroy, so calling this ends the SDK session rather than quitting
     * the game.
     */
    public static void exit() {
        Log.d(TAG,"exit");
        MelreDorSDK.getInstance().onDestroy();
    }


    public static void onConfigurationChanged(Configuration configuration) {
        MelreDorSDK.getInstance().onConfigurationChanged(configuration);
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MelreDorSDK.getInstance().onRequestPermissionsResult( requestCode,  permissions,  grantResults);
    }



    public static String getChannelId() {
        Log.v(TAG,"getChannelId");
        // Appending "" converts the channel to a string; onAuthResult uses the same expression, so
        // GetChanelId and the login message report the same channel value.
        return MelreDorSDK.getInstance().getCurrChannel()+"";
    }



 //------------------ callbackMethods ------------------
    /**
     * 回调-登录成功回调
     */
    public static void loginResult(int resultCode, String channel, String uid, String token, Map extras) {
        // resultCode and extras are passed on, but nativeLoginCallback puts only uid, token and
        // channel into the message.
        Log.v(TAG,"native loginResult");
        PlatformHelper.nativeLoginCallback(resultCode, channel, uid, token, extras);
    }
    private static void nativeLoginCallback(int resultCode, String channel, String uid, String token, Map extras){
        // JSONObject.put with a null value removes the key, so a null uid yields a message without
        // a "uid" field instead of throwing.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
            json.put("channel",channel);
            Log.v(TAG,"登录成功回调给unity");
            UnityPlayer.UnitySendMessage("Game", "LoginResult", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调-登出成功回调
     */
    public static void logoutCallback() {
        Log.v(TAG,"native logoutCallback");
        // The payload is always the fixed text "Logout"; the game gets no account details here.
        UnityPlayer.UnitySendMessage("Game", "LogoutCallBack", "Logout");
    }

    /**
     * 回调-切换账号回调
     */
    private static void switchAccountCallback() {
        Log.v(TAG,"switchAccountCallback call");
        // Goes through CallScriptFunc, so the game receives CallLuaScriptFunc with callbackName
        // "SwitchAccountCallBack"; the null data is dropped by put, leaving no "data" field.
        PlatformInterfaceManager.Instance().CallScriptFunc("SwitchAccountCallBack",null);
    }

    /**
     * 调用原生脚本函数
     */
    public static void callScriptFunc(int callType,String data) {
        // Passes both values straight to the JNI method, so the native library that provides it
        // must already be loaded or the call throws UnsatisfiedLinkError.
        nativeCallScriptFunc(callType,data);
    }

    public static void SetLuaCallback(String type, String func) {
            callbackMap.put(type, func);
    }

    public static void showExitDialog(String data){
            // If SetLuaCallback was never called with "showExitDialog", the lookup yields null and
            // the message reaches the game with no callbackName field.
            PlatformInterfaceManager.Instance().CallScriptFunc(callbackMap.get("showExitDialog"), data);
    }


    /**
     * Implemented in native code through JNI; no Java body exists.
     */
    private static native void nativeCallScriptFunc(int callType, String data);

    public static void showDialog(final String message,final String title) {
    }


}
