/*
 * Unity player activity that, in onCreate, initialises the location, network-request and
 * native-interface helpers with itself and registers a battery receiver, which onDestroy
 * unregisters. Most public methods pass straight through to NativeInterfaceHelper or
 * LocationHelper, so their results come entirely from those helpers. A few do their own work with
 * the platform: file existence, package name and version code, manufacturer, clipboard copy and
 * paste, and opening a WebViewActivity. Work that touches the clipboard, dialogs or starts
 * activities is posted to the UI thread with runOnUiThread, while plain queries run on the
 * caller's thread. RebootApplication schedules a relaunch and then kills the process.
 */
package com.lanrodor.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.lanrodor.game.lib.BatteryReceiver;
import com.lanrodor.game.lib.DoNetRequest;
import com.lanrodor.game.lib.LocationHelper;
import com.lanrodor.game.lib.NativeInterfaceHelper;
import com.lanrodor.game.lib.PlatformHelper;
import com.lanrodor.game.lib.WebViewActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class U3DBaseActivity extends UnityPlayerActivity {
    private static String TAG = "U3DBaseActivity";
    /**
     * Held so onDestroy can unregister the same instance; null means no registration is live.
     */
    private BatteryReceiver batteryReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        // super.onCreate runs first so the activity is set up before the helpers below receive it
        // as their context.
        super.onCreate(savedInstanceState);

        //init LocationHelper
        LocationHelper.init(U3DBaseActivity.this);

        //init DoNetRequest
        DoNetRequest.init(this);

        //init NativeInterfaceHelper
        NativeInterfaceHelper.init(this);

        //注册 Battery 广播接收对象
        IntentFilter batteryReceiverFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and then each change until onDestroy unregisters it.
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, batteryReceiverFilter);
    }

    @Override
    protected void onStop() {
        // Dismisses any progress dialog opened through showProgress before the activity stops, so
        // it is not left showing while the activity is off screen.
        NativeInterfaceHelper.closeProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");

        //注销 Battery 广播接收对象
        if (batteryReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the null check and the reset below keep this to one call.
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        super.onDestroy();
    }

    public String getOsType() {
        // Returns NativeInterfaceHelper's device id, not an operating-system name, whatever the
        // method name suggests.
        return NativeInterfaceHelper.getDeviceId();
    }

    public String getDeviceModel() {
        return NativeInterfaceHelper.getDeviceModelWithManu();
    }

    public void DoGetRequest (String url) {
        Log.v(TAG, "DoGetRequest url = "+url);
        // The request is handed to DoNetRequest and nothing is returned here, so any response has
        // to come back through that helper.
        DoNetRequest.DoGetRequest(url);
    }

    public void RebootApplication() {
        // Schedules the launch intent 1 ms ahead through AlarmManager. The alarm outlives this
        // process, so the app starts again after the kill below. Targeting Android 12+ needs a
        // mutability flag, or getActivity throws.
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0,
                getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1, restartIntent);
        finish();
        Process.killProcess(Process.myPid());
    }




    public int getNumberOfCPUCores() {
        return NativeInterfaceHelper.getNumberOfCPUCores();
    }

    public int getCPUMaxFreqKHz() {
        return NativeInterfaceHelper.getCPUMaxFreqKHz();
    }

    public long getNativeHeapAllocateSize() {
        return NativeInterfaceHelper.getNativeHeapAllocateSize();
    }

    public long getNativeHeapSize() {
        return NativeInterfaceHelper.getNativeHeapSize();
    }

    public long getNativeHeapFreeSize() {
        return NativeInterfaceHelper.getNativeHeapFreeSize();
    }

    public String getSdcardRootPath() {
        return NativeInterfaceHelper.getSdcardRootPath();
    }

    public byte[] readBytesFromAssets(String fileName) {
        return NativeInterfaceHelper.readBytesFromAssets(fileName);
    }

    public long getSDCardAvailaleSize() {
        return NativeInterfaceHelper.getSDCardAvailaleSize();
    }

    public boolean checkSDCardUsable() {
        return NativeInterfaceHelper.checkSDCardUsable();
    }

    public long getVailMemory() {
        return NativeInterfaceHelper.getVailMemory();
    }

    public boolean exportResourceFile2OtherPath(String file, String otherPath, boolean deleteOld) {
        return NativeInterfaceHelper.exportResourceFile2OtherPath(file, otherPath, deleteOld);
    }

    /**
     * 导出资源文件
     * @param file
     * @param deleteOld
     */
    public boolean exportResourceFile(String file, boolean deleteOld) {
        return NativeInterfaceHelper.exportResourceFile(file, deleteOld);
    }

    public boolean exportResourceDirectory(String directory, boolean deleteOld) {
        return NativeInterfaceHelper.exportResourceDirectory(directory, deleteOld);
    }

    /**
     * 屏幕相关
     */
    public float getScreenWidth() {
        return NativeInterfaceHelper.getScreenWidth();
    }

    public float getScreenHeight() {
        return NativeInterfaceHelper.getScreenHeight();
    }

    public float getScreenMetricsWidth() {
        return NativeInterfaceHelper.getScreenMetricsWidth();
    }

    public float getScreenMetricsHeight() {
        return NativeInterfaceHelper.getScreenMetricsHeight();
    }

    public float getScreenInches() {
        return NativeInterfaceHelper.getScreenInches();
    }

    /**
     * 屏幕相关 end
     * */

    /**
     * 定位相关
     */
    public void startUpdatingLocation() {
        // These location calls forward to LocationHelper, which onCreate initialised with this
        // activity.
        LocationHelper.startUpdatingLocation();
    }

    public void stopUpdatingLocation() {
        LocationHelper.stopUpdatingLocation();
    }

    public double getLatitude() {
        return LocationHelper.getLatitude();
    }

    public double getLongitude() {
        return LocationHelper.getLongitude();
    }

    public boolean isPendingUpdate() {
        return LocationHelper.isPendingUpdate();
    }

    public void setPendingUpdate(boolean pendingUpdate) {
        LocationHelper.setPendingUpdate(pendingUpdate);
    }

    public double calcGPSDistance(float fromLatitude, float fromLongitude, float toLatitude, float toLongitude) {
        return LocationHelper.calcGPSDistance(fromLatitude, fromLongitude, toLatitude, toLongitude);
    }

    /**
     * 定位相关 end
     */


    public int getDPI() {
        return NativeInterfaceHelper.getDPI();
    }

    public String getLocalIpAddress() {
        return NativeInterfaceHelper.getLocalIpAddress();
    }

    public String getMacAddress() {
        return NativeInterfaceHelper.getMacAddress();
    }


    /**
     * 打开链接
     * @param link
     */
    public void openLink (String link) {
        NativeInterfaceHelper.openLink(link);
    }

    public boolean isWifiConnected() {
        return NativeInterfaceHelper.isWifiConnected();
    }

    public boolean is3GConnected() {
        return NativeInterfaceHelper.is3GConnected();
    }

    public boolean is2GConnected() {
        return NativeInterfaceHelper.is2GConnected();
    }

    public boolean is4GConnected() {
        return NativeInterfaceHelper.is4GConnected();
    }

    public boolean isInternetConnected() {
        return NativeInterfaceHelper.isInternetConnected();
    }

    public String getSdkVersion() {
        return NativeInterfaceHelper.getSdkVersion();
    }

    public String getAndroidVersion() {
        return  NativeInterfaceHelper.getAndroidVersion();
    }

    public boolean IsFileExist (String fullPath) {
        boolean bRet = false;
        try {
            // A null path makes the File constructor throw NullPointerException, which the empty
            // catch swallows, so the result is then false; any other exception also yields false.
            File newFile = new File(fullPath);
            if (newFile.exists()) {
                bRet = true;
            }
        } catch (Exception e) {

        }
        return bRet;
    }

    public String getPkgName() {
        String sReturn = null;
        try {
            // Flags 0 asks for no extra package data; the name read back is this app's own package
            // name, and NameNotFoundException leaves the result null.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            sReturn = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sReturn;
    }

    public String getBundleVersion() {
        String sReturn = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionCode is an int turned into decimal text, for example 42 becomes "42"; the
            // result stays null if the package lookup fails.
            sReturn = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sReturn;
    }

    public void showProgress (String message) {
        Log.v(TAG, " showProgress"+message);
        // Paired with closeProgress, which onStop also calls.
        NativeInterfaceHelper.showProgress (message);
    }

    public void closeProgress () {
        Log.v(TAG, " closeProgress");
        NativeInterfaceHelper.closeProgress ();
    }

    public String getManufacturer () {
        // Read straight from android.os.Build rather than through NativeInterfaceHelper.
        return Build.MANUFACTURER;
    }

    /**
     * 复制
     **/
    public void copyToClipBoard (final String text) {
        Log.v(TAG, "copyToClipBoard text = "+text);
        // The clipboard write is posted to the UI thread, so this method returns before the text
        // has been copied.
        U3DBaseActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                // Concatenating with "" turns a null argument into the four-letter text "null"
                // instead of passing null to setText.
                String txt = "" + text;
                ClipboardManager cmb = (ClipboardManager) U3DBaseActivity.this.getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(txt);

            }
        });
    }

    /**
     * 粘贴
     * **/
    public String getTextFormClipBoard(){
        Log.d(TAG,"getTextFormClipBoard");
        String retStr="";
        ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no primary clip a short toast is shown and null is returned, unlike the empty
        // string returned when the clip's items give no text.
        if (!(clip.hasPrimaryClip())) {
            Toast.makeText(this, "剪贴板为空", Toast.LENGTH_SHORT).show();
            return null;
        } else {

            ClipData cd = clip.getPrimaryClip();
            int itemCount = cd.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                ClipData.Item item = cd.getItemAt(i);
                // Each item is coerced to text and appended with no separator, so two items "ab"
                // and "cd" yield "abcd".
                retStr += item.coerceToText(this);
            }
        }
        return retStr;
    }
    public  int GetBatteryLevel(){
        // The level comes from NativeInterfaceHelper.getLevel, not from the batteryReceiver field
        // held here.
        return NativeInterfaceHelper.getLevel();
    }

    public void popUpdateAlertView(final String title, final String message, final String okTitle, final String doLaterTitle, final String link) {
        // On the UI thread the dialog is shown synchronously; otherwise it is posted, which is why
        // every parameter is final for capture by the Runnable.
        if (PlatformHelper.isInUIThread()) {
            NativeInterfaceHelper.popUpdateAlertView(title, message, okTitle, doLaterTitle, link);
        } else {
            this.runOnUiThread (new Runnable () {
                @Override
                public void run () {
                    NativeInterfaceHelper.popUpdateAlertView(title, message, okTitle, doLaterTitle, link);
                }
            });
        }
    }
    /**
     * Decodes the image at pathString and then deletes the file even if decoding failed, so a
     * second call for the same path returns null; null also comes back when the file is missing,
     * cannot be decoded, or an exception is caught.
     */
    private Bitmap getDiskBitmap(String pathString)
    {
        Bitmap bitmap = null;
        try
        {
            File file = new File(pathString);
            if(file.exists())
            {
                bitmap = BitmapFactory.decodeFile(pathString);
                file.delete();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }
    public void OpenBowser(final String link)
    {
        Log.v(TAG, "openBrowser url = "+link);
        // The intent is built on the calling thread and only startActivity is posted to the UI
        // thread; the link travels as the string extra "url".
        final Intent intent = new Intent(U3DBaseActivity.this, WebViewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("url", link);
        intent.putExtras(bundle);
        U3DBaseActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                startActivity(intent);
            }
        });
    }
}
