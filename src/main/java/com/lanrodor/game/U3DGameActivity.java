/*
 * Hosts the Unity player as the game's Android activity. Each lifecycle callback is passed on two
 * ways: to Unity scripts through UnitySendMessage to the "Game" object, and to PlatformHelper.
 * Public methods let the game reach login, payment, event reporting, clipboard and quit functions.
 * A splash image covers the player view from onCreate until the game calls HideSplash. Exit goes
 * either through the SDK's own exit flow or through a local confirmation dialog. getNotchSize
 * measures the top cutout height, using WindowInsets on Android P and later or
 * manufacturer-specific probes otherwise, and each reported result ends in setAndSendNotchSize,
 * which sends the height to Unity as text.
 */
package com.lanrodor.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrodor.game.lib.ClipBoardHelper;
import com.lanrodor.game.lib.PlatformHelper;
import com.lanrodor.game.lib.PlatformInterfaceManager;
import com.melredor.MelreDorSDK;
import com.melredor.MelreDorUser;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

public class U3DGameActivity extends U3DBaseActivity {
    private static String TAG = "MLSDK";

    /**
     * Both fields are null until onCreate sets them to this activity; the exit dialog and the
     * notch code read them, so neither may run before onCreate.
     */
    private Context mContext = null;
    private Activity mActivity = null;

    /**
     * The SDK exit is posted through the SDK's runOnMainThread. The local dialog must be built on
     * the UI thread, so it runs directly when already there and is posted with runOnUiThread
     * otherwise. Both onBackPressed and onKeyDown come here.
     */
    public void exitDialog() {
        Log.i(TAG, "exitdialog");
        if (MelreDorUser.getInstance().isSupport("exit")) {
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MelreDorUser.getInstance().exit();
                }
            });
        } else {
            if (PlatformHelper.isInUIThread())
                exitDialogHandler.run();
            else
                runOnUiThread(exitDialogHandler);
        }
    }

    /**
     * Created with the activity but reads mContext only when run, which is why it works once
     * onCreate has set that field. The positive button is labelled "No" and only dismisses; the
     * neutral button labelled "Yes" quits.
     */
    private Runnable exitDialogHandler = new Runnable() {
        @Override
        public void run() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Notice");
            builder.setMessage("Do you want to exit the game?");
            builder.setCancelable(true);
            builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Log.e("x3dgame","GameMain -- > QuitGame");
                    // Unity is told to quit first, then the activity finishes and System.exit(0)
                    // ends the process, so no code after this point runs.
                    UnityPlayer.UnitySendMessage("Game", "QuitGame", "quit");
                    finish();
                    System.exit(0);
                }
            });
            builder.create().show();
        }
    };
    /**
     * Set by onRestart and cleared by the next onStart, which uses it to replay resume and focus
     * on the base class once per restart.
     */
    private boolean m_hasRestart = false;
    /**
     * Last focus state seen by onWindowFocusChanged; onResume checks it to decide whether to
     * signal focus to the base class itself.
     */
    private boolean m_hasFocus = false;
    /**
     * Splash view laid over the player; it becomes null once HideSplash has removed it.
     */
    private ImageView bgView = null;

    /****************************生命周期接口**************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        bgView = new ImageView(this);
        // getIdentifier returns 0 when no drawable of that name exists, and
        // setBackgroundResource(0) leaves the view without a background.
        int resId = this.getResources().getIdentifier("screen_start", "drawable", this.getPackageName());
        bgView.setBackgroundResource(resId);
        // Added as a child of the player view so it covers the game until HideSplash removes it.
        this.mUnityPlayer.addView(bgView);
        mContext = this;
        mActivity = this;
        // onCreate runs on the main thread, so the thread handed to init is the UI thread; the
        // listener and function registration follow init in this order.
        PlatformHelper.init(this, this, Thread.currentThread());
        PlatformHelper.initMelreDorSDKListener();
        PlatformHelper.RegisterPlatformFunc();

        Log.v("Unity","onCreate开始!");
        //是否是安卓P（含）以上的版本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            try {
                //设置页面延伸到刘海区显示
                WindowManager.LayoutParams windowLayoutParams  = getWindow().getAttributes();
                // SHORT_EDGES lets the window draw into the cutout area along the short screen
                // edges; if setting it throws, the exception is logged and the default mode stays.
                windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(windowLayoutParams);
                Log.v("Unity","设备是安卓P（含）以上的版本，设置页面延伸到刘海区显示!");
            }catch (Exception ex){
                Log.v("Unity","设备是安卓P（含）以上的版本，not support layoutInDisplayCutoutMode!");
            }
        }
        else{
            Log.v("Unity","设备不是安卓P（含）以上的版本！");
        }
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "OnStart m_hasRestart:" + m_hasRestart + " m_hasFocus:" + m_hasFocus);
        UnityPlayer.UnitySendMessage("Game", "OnStart", "");
        PlatformHelper.onStart();
        // After a restart, the base class gets onResume and a lost-then-regained focus before
        // super.onStart. The flag is cleared first so the replay happens only once.
        if (m_hasRestart) {
            m_hasRestart = false;
            super.onResume();
            super.onWindowFocusChanged(false);
            super.onWindowFocusChanged(true);
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "OnPause");
        UnityPlayer.UnitySendMessage("Game", "OnPause", "");
        PlatformHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "OnStop");
        // Unity receives OnPause again, then OnStop. The base class is paused and told focus is
        // lost before super.onStop runs.
        UnityPlayer.UnitySendMessage("Game", "OnPause", "");
        super.onPause();
        super.onWindowFocusChanged(false);
        UnityPlayer.UnitySendMessage("Game", "OnStop", "");
        PlatformHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.v(TAG, "OnRestart");
        m_hasRestart = true;
        UnityPlayer.UnitySendMessage("Game", "OnRestart", "");
        PlatformHelper.onRestart();
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.v(TAG, "onWindowFocusChanged " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Recorded after the base class has handled the change, so onResume sees the latest state.
        m_hasFocus = hasFocus;
    }

    @Override
    protected void onResume() {
        UnityPlayer.UnitySendMessage("Game", "OnResume", "");
        Log.v(TAG, "OnResume m_hasFocus:" + m_hasFocus);
        // When no focus has been recorded, focus is signalled to the base class directly and the
        // flag set by hand. The override above is bypassed, so it does not log.
        if (!m_hasFocus) {
            m_hasFocus = true;
            super.onWindowFocusChanged(true);
        }
        PlatformHelper.onResume();

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "OnBackPressed.");
        // super is not called, so default back handling does not finish the activity; the exit
        // dialog or SDK exit decides instead.
        PlatformHelper.onBackPressed();
        exitDialog();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the base class does not receive it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        // PlatformHelper cleans up before the base class destroys the player.
        PlatformHelper.exit();
        super.onDestroy();
    }

    /* In some situation, user may change the language, orientation, etc. So
    we need to notify the plugin so that it can pase the infomations.
    */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(TAG, "onConfigurationChanged");
        PlatformHelper.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 将第三方的requestPermissionsResult接口加进来
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to PlatformHelper before the base class sees them.
        PlatformHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 将第三方的onNewIntent接口加进来
     */
    @Override
    protected void onNewIntent(Intent intent) {
        PlatformHelper.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Unlike the other forwarded callbacks, the base class handles the result before
        // PlatformHelper.
        super.onActivityResult(requestCode, resultCode, intent);

        PlatformHelper.onActivityResult(requestCode, resultCode, intent);
    }

    /** 隐藏闪屏 **/
    public void HideSplash() {
        Log.d(TAG, "HideSplash");
        // Removal is posted to the UI thread because the view hierarchy may only change there,
        // whatever thread the game calls from.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "HideSplash run");
                mUnityPlayer.removeView(bgView);
                bgView = null;
            }
        });
    }

    /**
     * 调用平台接口
     * */
    public String CallPlatformFunc(String func, String param, String callback) {
        // Returns whatever the manager returns for the named function; this class adds no lookup
        // of its own.
        return PlatformInterfaceManager.Instance().CallPlatformFunc(func, param, callback);
    }

    public String getChannelId() {
        return PlatformHelper.getChannelId();
    }

    @Override
    public String getBundleVersion() {
        // Both overrides only delegate to the base class and keep its results unchanged.
        return super.getBundleVersion();
    }

    @Override
    public String getPkgName() {
        return super.getPkgName();
    }

    public void OpenLogin() {
        // Login, logout, account switching, support checks and the account center call
        // PlatformHelper on the caller's thread; no thread switch is made here.
        PlatformHelper.openLogin();
    }

    public void Logout(String param) {
        PlatformHelper.logout(param);
    }

    public void SwitchLogin(String param) {
        PlatformHelper.SwitchLogin();
    }

    public boolean IsSupport(String param) {
        return PlatformHelper.IsSupport(param);
    }

    public void ShowAccountCenter() {
        PlatformHelper.ShowAccountCenter();
    }



    public void CopyToClipboard(String str) {
        // Uses this activity as the context for the clipboard helper.
        ClipBoardHelper.Copy(this, str);
    }

    /**
     * 提交游戏角色事件
     * @param json 参数 json
     */
    public void SubmitRoleGameEvent(String json) {
        // Each Submit*GameEvent method passes the JSON string unchanged to the matching
        // PlatformHelper method; nothing here parses or validates it.
        PlatformHelper.SubmitRoleGameEvent(json);
    }

    /**
     * 上报IAP事件
     * @param json
     */
    public void SubmitItemGameEvent(String json) {
        PlatformHelper.SubmitItemGameEvent(json);
    }

    /**
     * 上报聊天事件
     * @param json
     */
    public void SubmitChatGameEvent(String json) {
        PlatformHelper.SubmitChatGameEvent(json);
    }

    /**
     * 提交Firebase打点数据
     */
    public void SubmitFirebaseGameEvent(String json) {
        PlatformHelper.SubmitFirebaseGameEvent(json);
    }

    /**
     * 提交滑动验证码事件
     */
    public void SubmitCaptchaGameEvent(String json) {
        PlatformHelper.SubmitCaptchaGameEvent(json);
    }

    public void SubmitAppsFlyerGameEvent(String json) {
        PlatformHelper.SubmitAppsFlyerGameEvent(json);
    }

    /**
     * Runs the same quit sequence as the dialog's "Yes" button, with no confirmation.
     */
    public void QuitGameEvent() {
        Log.e("x3dgame","GameMain -- > QuitGame");
        UnityPlayer.UnitySendMessage("Game", "QuitGame", "quit");
        finish();
        System.exit(0);
    }
    /**
     * 支付
     * 由业务层生成订单，通过此方法传递到平台
     *
     * @param payChannel 支付通道
     * @param payKind    支付类型
     * @param orderId    订单号
     * @param productCode 商品名
     * @param productDesc 商品描述
     * @param price      付款金额
     * @param currency   货币种类
     * @param callbackUrl 回调地址
     * @param ext        扩展字段
     * @param roleId     当前登录游戏角色id 没有为空字符串””
     * @param roleLevel  当前登录游戏角色等级 没有为0
     * @param extLevel   整数扩展字段
     * @param serverId   大区ID，没有为空字符串””
     * @param roleName   当前登录游戏角色名字，没有为空字符串””
     * @param userId     MLUserInfo返回的userID
     * @param customExt1     自定义字段，最终会原样返回给服务器用于校验 (建议 MD5(roleId + amount+ productId + 密钥))
     * @param customExt2     自定义字段，最终会原样返回给服务器用于校验
     */
    public void OpenPay(int payChannel, int payKind, String orderId, String productCode, String productDesc, String price, String currency, String callbackUrl, String ext, String roleId, int roleLevel, int extLevel, String serverId, String roleName, String userId, String customExt1, String customExt2) {
        // All seventeen arguments go to PlatformHelper.openPay unchanged and in the same order;
        // the result arrives elsewhere, since this method returns nothing.
        PlatformHelper.openPay(payChannel, payKind, orderId, productCode, productDesc, price, currency, callbackUrl, ext, roleId, roleLevel, extLevel, serverId, roleName, userId, customExt1, customExt2);
    }

    /**
     * The result reaches Unity only through setAndSendNotchSize, not as a return value. On P and
     * later the work is posted to the UI thread, because the root window insets come from the
     * attached decor view.
     */
    public void getNotchSize() {
        Log.v("Unity","getSystemNotchSize开始!");
        //是否是安卓P（含）以上的版本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Android P以上版本可以获取具体刘海值
                    View v = mActivity.getWindow().getDecorView();

                    // getRootWindowInsets is null while the decor view is not attached, so the
                    // manufacturer probes are used instead.
                    WindowInsets windowInsets = v.getRootWindowInsets();
                    if (windowInsets == null) {
                        Log.v("Unity","rootWindowInsets为空了!");
                        getNotSystemNotchSize();
                        return;
                    }
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    // A null cutout means the display has no cutout, so 0 is sent.
                    if(displayCutout == null){
                        Log.v("Unity","displayCutout为空了!");
                        setAndSendNotchSize(0);
                        return;
                    }
                    Log.v("Unity","安全区域距离屏幕左边的距离 SafeInsetLeft:"  + displayCutout.getSafeInsetLeft());
                    Log.v("Unity","安全区域距离屏幕右部的距离 SafeInsetRight:"  + displayCutout.getSafeInsetRight());
                    Log.v("Unity","安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                    Log.v("Unity","安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

                    // With no bounding rects, 0 is sent. Otherwise the safe top inset is sent: one
                    // rect and a SafeInsetTop of 80 make Unity receive "80". The loop below only
                    // logs the rects.
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        //不是刘海屏
                        Log.v("Unity","不是刘海屏！");
                        setAndSendNotchSize(0);
                    }
                    else {
                        //是刘海屏
                        Log.v("Unity","是刘海屏！刘海屏数量:" + rects.size());
                        for (Rect rect : rects) {
                            Log.v("Unity","刘海屏区域：" + rect);
                        }
                        //获取刘海屏高度(上面SafeInsetTop已经是了)
                        setAndSendNotchSize(displayCutout.getSafeInsetTop());
                    }
                }
            });
        }
        else{
            // Before P there is no cutout API, so every older device uses the manufacturer probes.
            getNotSystemNotchSize();
        }
    }

    /**
     * Build.MANUFACTURER is compared case-insensitively against four names, and each match has its
     * own probe; any other manufacturer sends 0 at once. This runs on the caller's thread, which
     * is the UI thread when it falls back from the insets path.
     */
    public void getNotSystemNotchSize() {
        Log.v("Unity","getNotSystemNotchSize开始!");
        String MODEL = Build.MODEL;
        String MANUFACTURER = Build.MANUFACTURER;
        Log.v("Unity","手机型号型号:" + MODEL + " 手机厂商:" + MANUFACTURER);
        if (MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            //华为的刘海屏
            checkHuaweiDisplayNotchStatus();

        } else if (MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            //小米的刘海屏
            checkXiaoMiDisplayNotchStatus();
        } else if (MANUFACTURER.equalsIgnoreCase("oppo")) {
            //OPPO的刘海屏
            checkOPPODisplayNotchStatus();
        } else if (MANUFACTURER.equalsIgnoreCase("vivo")) {
            //vivo的刘海屏
            checkVIVODisplayNotchStatus();
        } else {
            setAndSendNotchSize(0);
        }
    }

    /**
     * A notch found by the probe, with a setting other than 1, sends getNotchSize's height. No
     * notch, or a setting of 1, sends 0. So this path sends exactly one value on every branch.
     */
    void checkHuaweiDisplayNotchStatus() {
        // 华为
        boolean hasNotch = hasNotchInHuawei(this);
        Log.v("Unity","这个华为是刘海屏吗" + hasNotch);
        if(hasNotch){
            // A "display_notch_status" value of 1 (notch hidden by the user) sends 0. A missing
            // setting reads as 0.
            int status = Settings.Secure.getInt(this.getContentResolver(), "display_notch_status",0);
            Log.v("Unity","刘海开启状态=" +status);
            //如果用户未关闭刘海
            if (status != 1) {
                //获取刘海屏尺寸
                int notchSize = getNotchSize(this);
                Log.v("Unity","刘海长度=" + notchSize);
                setAndSendNotchSize(notchSize);
            } else {
                setAndSendNotchSize(0);
            }
        }else {
            setAndSendNotchSize(0);
        }
    }

    /**
     * 判断华为手机是否有刘海
     * @param context
     * @return
     */
    public static boolean hasNotchInHuawei(Context context) {
        // The vendor class is loaded by name through the context's class loader and its static
        // method called by reflection. On devices without it, the class or method lookup throws,
        // the exception is caught, and the result stays false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null)
                ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取华为手机刘海屏高度值
     * <p>
     * 通过反射获取，负责可能会抛出异常
     *
     * @param context
     * @return notchHeight
     */
    public static int getNotchSize(Context context) {
        // The {0, 0} default makes a failed lookup report 0. The returned value is index 1 of the
        // vendor array: for {100, 80}, 80 is returned. Because the return sits in finally, no
        // exception leaves this method.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret[1];
        }
    }

    void checkOPPODisplayNotchStatus() {
        // OPPO
        boolean hasNotch = hasNotchInOppo(this);
        Log.v("Unity","这个OPPO是刘海屏吗" + hasNotch);
        // With a notch and a setting other than 1, the status bar height is sent as the notch
        // height; with no notch, 0 is sent.
        if(hasNotch){
            // Read from Settings.Secure with a default of 0, so a device without this setting
            // counts as not 1.
            int status = Settings.Secure.getInt(this.getContentResolver(), "display_notch_status",0);
            Log.v("Unity","刘海开启状态=" +status);
            //如果用户未关闭刘海
            if (status != 1) {
                //获取刘海屏尺寸
                //高，和状态栏一样
                int notchHeight = getTopStatusBarHeight(this);
                Log.v("Unity","刘海长度=" + notchHeight);
                // This path has no size query, so the notch is taken to be as tall as the status
                // bar.
                setAndSendNotchSize(notchHeight);
            }
        }else {
            setAndSendNotchSize(0);
        }
    }

    /**
     * 判断OPPO手机是否有刘海
     * @param context
     * @return
     */
    public static boolean hasNotchInOppo(Context context) {
        //oppo手机通过判断是否有配置特定feature来判断是否有刘海屏
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    void checkVIVODisplayNotchStatus() {
        // VIVO
        boolean hasNotch = hasNotchInVivo(this);
        Log.v("Unity","这个vivo是刘海屏吗" + hasNotch);
        // Same decision as the previous manufacturer: status bar height when a notch is found and
        // the setting is not 1, and 0 when there is no notch.
        if(hasNotch){
            int status = Settings.Secure.getInt(this.getContentResolver(), "display_notch_status",0);
            Log.v("Unity","刘海开启状态=" +status);
            //如果用户未关闭刘海
            if (status != 1) {
                //获取刘海屏尺寸
                //高，和状态栏一样
                int notchHeight = getTopStatusBarHeight(this);
                Log.v("Unity","刘海长度=" + notchHeight);
                setAndSendNotchSize(notchHeight);
            }
        }else {
            setAndSendNotchSize(0);
        }
    }

    /**
     * 判断Vivo手机是否有刘海
     * @param context
     * @return
     */
    public static boolean hasNotchInVivo(Context context) {

        // The declared methods of a system class are scanned for the first one named
        // isFeatureSupport, ignoring case. It is invoked statically with a fixed flag, and the
        // scan stops there. If the class is missing, the exception is caught and the result stays
        // false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method != null) {
                        if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                            ret = (boolean) method.invoke(FtFeature, 0x00000020);
                            break;
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    void checkXiaoMiDisplayNotchStatus() {
        // XIAOMI
        boolean hasNotch = hasNotchXiaoMi(this);
        Log.v("Unity","这个小米是刘海屏吗" + hasNotch);
        // Same pattern again: the status bar height stands in for the notch height, and 0 is sent
        // when the probe finds no notch.
        if(hasNotch){
            int status = Settings.Secure.getInt(this.getContentResolver(), "display_notch_status",0);
            Log.v("Unity","刘海开启状态=" +status);
            //如果用户未关闭刘海
            if (status != 1) {
                //获取刘海屏尺寸
                //高，和状态栏一样
                int notchHeight = getTopStatusBarHeight(this);
                Log.v("Unity","刘海长度=" + notchHeight);
                setAndSendNotchSize(notchHeight);
            }
        }else {
            setAndSendNotchSize(0);
        }
    }

    /**
     * 判断小米手机是否有刘海
     * @return
     */
    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            // SystemProperties is reached by reflection because it is not public API. getInt with
            // default 0 makes an absent property read as no notch; only a value of exactly 1
            // counts as a notch.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            ret = (int) (get.invoke(c, "ro.miui.notch", 0)) == 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 关于底部虚拟导航键的
     */
    public static boolean isNavigationBarShow(Activity activity) {
        // From API 17 the real display height is compared with the height left for the app, and a
        // difference means the navigation bar takes space: a real height of 2340 and a usable
        // height of 2214 give true. On older releases a permanent menu key or a hardware back key
        // means no on-screen bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            Log.i("Unity", realSize + " " + size);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 获取底部导航栏高度
     *
     * @param context
     * @return
     */
    public static int getBottomNavigatorHeight(Context context) {
        int navigationBarHeight = 0;
        int resourceId = 0;

        // Only checks that the config_showNavigationBar resource exists (a non-zero identifier),
        // not its boolean value. The height is then read from the system dimen, in pixels.
        if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height","dimen", "android");
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * 获取顶部状态的高度
     */
    public static int getTopStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // A zero identifier means the system dimen is absent, and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * Only notchSize reaches Unity, as decimal text passed to Game.GetNotchSizeCallback: 80
     * becomes "80". The navigation bar checks below are for logging only.
     */
    public void setAndSendNotchSize(int notchSize){
        Log.v("Unity","设置notchSize：" + notchSize + "!");
        Log.v("Unity","isNavigationBarShow：" + isNavigationBarShow(mActivity) + "!");
        Log.v("Unity","NavigatorHeight：" + getBottomNavigatorHeight(mActivity) + "!");
        // The logged home size is the navigation bar height when the bar is detected and 0
        // otherwise; it is not sent to Unity.
        Log.v("Unity","设置homeSize：" + (isNavigationBarShow(mActivity) ? getBottomNavigatorHeight(mActivity) : 0) + "!");
        UnityPlayer.UnitySendMessage("Game", "GetNotchSizeCallback", String.valueOf(notchSize));
    }
}
