/*
 * Adapts the MLSDK user interface to SolnoMexSDK: the constructor runs the SDK init with MLSDK's
 * params, and each supported user call forwards to the singleton.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.util.Log;

import com.melredor.sdk.ext.ThirdGetParamsTool;
import com.melredor.sdk.utils.Arrays;

public class SolnoMexUser extends MLUserAdapter {

    /**
     * Names that isSupportMethod reports as handled, checked with the SDK's own Arrays.contain.
     */
    private String[] supportedMethods = {
            "login",
            "logout",
            "switchLogin",
            "loginResponse",
            "customExtraData",
            "submitExtraData"
    };

    public SolnoMexUser(Activity activity)
    {
        // Constructing the adapter runs the full init, including its "init success" result.
        SolnoMexSDK.getInstance().initSDK(activity, MLSDK.getInstance().getSDKParams());

    }

    /*
     * 是否支持对应方法
     */
    @Override
    public boolean isSupportMethod(String methodName)
    {
        return Arrays.contain(supportedMethods, methodName);
    }

    /*
     * 登录游戏方法
     */
    @Override
    public void login()
    {
        Log.d("MLSDK", "login1");
        SolnoMexSDK.getInstance().login();
    }

    /*
     * 登出游戏方法
     */
    @Override
    public void logout()
    {
        Log.d("MLSDK", "logout1");
        // 0 selects a plain logout in SolnoMexSDK.logout.
        SolnoMexSDK.getInstance().logout(0);
    }

    /*
     * 游戏界面内切换账号方法
     */
    @Override
    public void switchLogin()
    {
        Log.d("MLSDK", "switchLogin1");
        // Any non-zero flag makes SolnoMexSDK.logout report a switch account.
        SolnoMexSDK.getInstance().logout(1);
    }

    @Override
    public void loginResponse(String loginResponse) {
        // With an external SDK the registration analytics in loginResponse are skipped.
        if (!ThirdGetParamsTool.isContainExtSdk()) {
            SolnoMexSDK.getInstance().loginResponse(loginResponse);
        }
    }

    @Override
    public void submitExtraData(MLUserExtraData data)
    {
        SolnoMexSDK.getInstance().submitExtraData(data);
    }
}
