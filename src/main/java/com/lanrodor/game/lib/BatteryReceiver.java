package com.lanrodor.game.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Receives ACTION_BATTERY_CHANGED (registered by U3DBaseActivity) and keeps the battery level in
 * percent for NativeInterfaceHelper.getLevel. The level is -1 until the first broadcast arrives.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryReceiver";
    private static int mLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is given against a scale (usually 100); it is kept as a percentage.
        if (level >= 0 && scale > 0) {
            mLevel = level * 100 / scale;
        } else {
            mLevel = level;
        }
        Log.v(TAG, "battery level = " + mLevel);
    }

    public static int getLevel() {
        return mLevel;
    }
}
