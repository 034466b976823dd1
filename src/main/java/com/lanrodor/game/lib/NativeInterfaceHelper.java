package com.lanrodor.game.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melredor.sdk.MLSDKTools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts, assets, links and the waiting dialog for the Unity side. All state is static and
 * set by init, which U3DBaseActivity calls in onCreate.
 */
public class NativeInterfaceHelper {
    private static final String TAG = "NativeInterfaceHelper";

    private static Activity mActivity = null;
    private static Context mContext = null;
    /** The waiting dialog while it is shown; closeProgress drops it. */
    private static DialogView mDialogView = null;

    public static void init(Activity activity) {
        mActivity = activity;
        mContext = activity;
    }

    /****************************设备信息**************************/

    /**
     * The Android ID (Settings.Secure.ANDROID_ID) of this device and user.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Manufacturer and model, e.g. "samsung SM-G960F".
     */
    public static String getDeviceModelWithManu() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest cpuinfo_max_freq over all cores, in kHz. Where the kernel has no cpufreq entries,
     * the highest "cpu MHz" of /proc/cpuinfo is used. -1 when neither can be read.
     */
    public static int getCPUMaxFreqKHz() {
        int maxFreq = -1;
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                continue;
            }
            String line = readFirstLine(file);
            if (line == null) {
                continue;
            }
            try {
                int freq = Integer.parseInt(line.trim());
                if (freq > maxFreq) {
                    maxFreq = freq;
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "getCPUMaxFreqKHz: " + line);
            }
        }
        if (maxFreq == -1) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("cpu MHz")) {
                        int idx = line.indexOf(':');
                        int freq = (int) (Float.parseFloat(line.substring(idx + 1).trim()) * 1000);
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
        return maxFreq;
    }

    public static long getNativeHeapAllocateSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    /**
     * Memory still available to apps, in bytes.
     */
    public static long getVailMemory() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /****************************SD卡**************************/

    public static String getSdcardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean checkSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the external storage that the app may use; 0 when it is not mounted.
     */
    public static long getSDCardAvailaleSize() {
        if (!checkSDCardUsable()) {
            return 0;
        }
        StatFs statFs = new StatFs(getSdcardRootPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /****************************屏幕**************************/

    /** The whole display, system bars included. */
    private static DisplayMetrics getRealMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static float getScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    /** The area the app draws on, as the resources' display metrics give it. */
    public static float getScreenMetricsWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenMetricsHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The diagonal of the display in inches, from its pixel size and its physical dpi.
     */
    public static float getScreenInches() {
        DisplayMetrics dm = getRealMetrics();
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static int getDPI() {
        return mContext.getResources().getDisplayMetrics().densityDpi;
    }

    /****************************网络**************************/

    /**
     * The first IPv4 address of an interface other than loopback, or null when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        return info.getMacAddress();
    }

    private static NetworkInfo getConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return info;
        }
        return null;
    }

    /**
     * "2G", "3G", "4G" or "5G" for a connected mobile network by its subtype, null for anything
     * else.
     */
    private static String getMobileGeneration() {
        String type = MLSDKTools.GetNetworkType(mContext);
        return type.endsWith("G") ? type : null;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getConnectedNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean is2GConnected() {
        return "2G".equals(getMobileGeneration());
    }

    public static boolean is3GConnected() {
        return "3G".equals(getMobileGeneration());
    }

    public static boolean is4GConnected() {
        return "4G".equals(getMobileGeneration());
    }

    public static boolean isInternetConnected() {
        return getConnectedNetwork() != null;
    }

    /**
     * "WIFI", "2G", "3G", "4G" or "5G"; "UNKNOWN" for another connected network and "NONE" when
     * there is no connection.
     */
    public static String GetNetWorkType() {
        if (!isInternetConnected()) {
            return "NONE";
        }
        if (isWifiConnected()) {
            return "WIFI";
        }
        String generation = getMobileGeneration();
        return generation != null ? generation : "UNKNOWN";
    }

    /****************************电量**************************/

    /**
     * Battery level in percent as BatteryReceiver last got it; -1 before the first broadcast.
     */
    public static int getLevel() {
        return BatteryReceiver.getLevel();
    }

    /****************************资源**************************/

    /**
     * The whole asset file, or null when it cannot be read.
     */
    public static byte[] readBytesFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = mContext.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "readBytesFromAssets failed: " + fileName);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the asset to the same relative path under the app's files directory.
     */
    public static boolean exportResourceFile(String file, boolean deleteOld) {
        return exportResourceFile2OtherPath(file, mContext.getFilesDir().getAbsolutePath(), deleteOld);
    }

    /**
     * Copies the asset to the same relative path under otherPath. An existing file is kept when
     * deleteOld is false and replaced when it is true.
     */
    public static boolean exportResourceFile2OtherPath(String file, String otherPath, boolean deleteOld) {
        Log.v(TAG, "exportResourceFile " + file + " -> " + otherPath + " deleteOld:" + deleteOld);
        File target = new File(otherPath, file);
        if (target.exists()) {
            if (!deleteOld) {
                return true;
            }
            target.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mContext.getAssets().open(file);
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(target);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "exportResourceFile failed: " + file);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies the asset directory with everything in it to the same relative path under the app's
     * files directory. With deleteOld the old copy is removed first; without it only files not yet
     * there are copied. False when the directory is not in the assets or a file fails.
     */
    public static boolean exportResourceDirectory(String directory, boolean deleteOld) {
        Log.v(TAG, "exportResourceDirectory " + directory + " deleteOld:" + deleteOld);
        File root = mContext.getFilesDir();
        if (deleteOld) {
            deleteRecursive(new File(root, directory));
        }
        try {
            String[] names = mContext.getAssets().list(directory);
            if (names == null || names.length == 0) {
                return false;
            }
            return exportAssetDirectory(mContext.getAssets(), directory, names, root.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean exportAssetDirectory(AssetManager assets, String directory, String[] names, String root) throws IOException {
        boolean ok = true;
        for (String name : names) {
            String child = directory + "/" + name;
            // AssetManager.list gives the entries of a directory and nothing for a file.
            String[] sub = assets.list(child);
            if (sub != null && sub.length > 0) {
                ok &= exportAssetDirectory(assets, child, sub, root);
            } else {
                ok &= exportResourceFile2OtherPath(child, root, false);
            }
        }
        return ok;
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    private static String readFirstLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /****************************界面**************************/

    /**
     * Opens the link in the system browser.
     */
    public static void openLink(String link) {
        Log.v(TAG, "openLink " + link);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * Shows the waiting dialog (DialogView). It has no text, so the message is only logged. The
     * dialog is built and shown on the UI thread.
     */
    public static void showProgress(final String message) {
        Log.v(TAG, "showProgress " + message);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialogView == null) {
                    mDialogView = new DialogView(mActivity);
                }
                mDialogView.showWaitingDialog();
            }
        });
    }

    public static void closeProgress() {
        Log.v(TAG, "closeProgress");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialogView != null) {
                    mDialogView.cancelDialog();
                    mDialogView = null;
                }
            }
        });
    }

    /**
     * Update notice with an ok button that opens the link and a later button that only closes it.
     * Must run on the UI thread.
     */
    public static void popUpdateAlertView(String title, String message, String okTitle, String doLaterTitle, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openLink(link);
            }
        });
        builder.setNegativeButton(doLaterTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
