/*
 * Drives MainActivity's bridge methods the way the Unity engine calls them, under GameHarness,
 * which starts a stub server on port 18931 and launches a fresh activity before each test. Each
 * test sets what the device reports through Robolectric shadows (connectivity, display, storage,
 * location, alarms), calls a bridge method, and idles the main looper so posted work runs. It then
 * checks the returned value, the dialog or intent produced, or the last message UnityPlayer
 * recorded under a method name. Exit paths run inside exitTried, so a System.exit call comes back
 * as true instead of ending the test JVM.
 */
package com.lanrodor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanrodor.game.lib.PlatformInterfaceManager;
import com.lanrodor.game.lib.WebViewActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The game bridge's calls as the Unity engine makes them on the running MainActivity. */
public class BridgeTest extends GameHarness {

	@Test
	public void hideSplashRemovesTheSplash() {
		activity.HideSplash();
		// HideSplash posts its work, so the looper must idle before the player view is found
		// without the splash child.
		idle();
		assertEquals(0, player().getChildCount());
	}

	@Test
	public void backAndExitDialogAskAndYesQuits() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(back.isShowing());
		// The back-key dialog's positive button only closes it and sends nothing to QuitGame,
		// unlike the exit dialog below.
		back.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(back.isShowing());
		assertNull(unity("QuitGame"));
		activity.exitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != back && dialog.isShowing());
		// The exit dialog's neutral button is the one that quits: it sends "quit" to QuitGame,
		// finishes the activity and calls System.exit, which exitTried reports as true.
		assertTrue(exitTried(() -> { dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); idle(); }));
		assertEquals("quit", unity("QuitGame"));
		assertTrue(activity.isFinishing());
		// Clearing the recorded messages shows that QuitGameEvent sends "quit" itself, rather than
		// the earlier message being read again.
		UnityPlayer.clearMessages();
		assertTrue(exitTried(activity::QuitGameEvent));
		assertEquals("quit", unity("QuitGame"));
	}

	@Test
	public void callPlatformFuncAnswersItsNames() {
		// A connected TYPE_WIFI network is what GetNetWorkType reports as "WIFI".
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("WIFI", activity.CallPlatformFunc("GetNetWorkType", "", ""));
		assertEquals("1.0.9", activity.CallPlatformFunc("GetVersion", "", ""));
		assertEquals("10033", activity.CallPlatformFunc("GetChanelId", "", ""));
		// Unknown names answer an empty string, and so does a name once UnregistPlatformFunc has
		// removed it from the registry.
		assertEquals("", activity.CallPlatformFunc("NoSuchFunc", "", ""));
		PlatformInterfaceManager.Instance().UnregistPlatformFunc("GetVersion");
		assertEquals("", activity.CallPlatformFunc("GetVersion", "", ""));
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
		proc.processName = "org.cheat.speedhack";
		// One running process whose name ends in speedhack. The argument is colon-separated names:
		// "gg:nothere" matches nothing, so no dialog appears, while "nothere:speedhack" matches
		// and brings up a dialog that cannot be cancelled.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(proc));
		activity.CallPlatformFunc("CheckIllegalApp", "gg:nothere", "");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.CallPlatformFunc("CheckIllegalApp", "nothere:speedhack", "");
		AlertDialog blocking = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(blocking.isShowing());
		assertFalse(shadowOf(blocking).isCancelable());
	}

	@Test
	public void deviceFactsAreTheDevicesValues() throws Exception {
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("M1");
		// getOsType answers this ANDROID_ID, so the value set here is what it must return.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats(dir, total, free, available) gives 10 available blocks, so the available
		// size is 10 × BLOCK_SIZE.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// A real size of 1200 × 1600 at 400 dpi on both axes is 3 × 4 inches, whose diagonal is
		// the 5 inches getScreenInches must return.
		display.setRealWidth(1200);
		display.setRealHeight(1600);
		display.setXdpi(400);
		display.setYdpi(400);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// A mobile network of subtype LTE, so only the internet and 4G checks should report true.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
						TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// Battery level 30 on scale 50 is reported as 30 × 100 / 50 = 60 percent once the
		// broadcast is handled during idle.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
		idle();

		assertEquals("dev-1", activity.getOsType());
		assertEquals("Maker M1", activity.getDeviceModel());
		assertEquals("Maker", activity.getManufacturer());
		assertEquals(Runtime.getRuntime().availableProcessors(), activity.getNumberOfCPUCores());
		assertEquals(Debug.getNativeHeapSize(), activity.getNativeHeapSize());
		assertEquals(Debug.getNativeHeapAllocatedSize(), activity.getNativeHeapAllocateSize());
		assertEquals(Debug.getNativeHeapFreeSize(), activity.getNativeHeapFreeSize());
		assertEquals(123456789L, activity.getVailMemory());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), activity.getSdcardRootPath());
		assertTrue(activity.checkSDCardUsable());
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, activity.getSDCardAvailaleSize());
		assertEquals(1200f, activity.getScreenWidth(), 0);
		assertEquals(1600f, activity.getScreenHeight(), 0);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, activity.getScreenMetricsWidth(), 0);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, activity.getScreenMetricsHeight(), 0);
		assertEquals(5f, activity.getScreenInches(), 0.001);
		assertEquals(activity.getResources().getDisplayMetrics().densityDpi, activity.getDPI());
		// The test accepts null; any address returned must belong to one of this machine's network
		// interfaces.
		String ip = activity.getLocalIpAddress();
		assertTrue(ip == null || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
		assertEquals("02:11:22:33:44:55", activity.getMacAddress());
		assertTrue(activity.isInternetConnected() && activity.is4GConnected());
		assertFalse(activity.isWifiConnected() || activity.is3GConnected() || activity.is2GConnected());
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), activity.getSdkVersion());
		assertEquals(Build.VERSION.RELEASE, activity.getAndroidVersion());
		assertEquals(60, activity.GetBatteryLevel());
		// Fixed values of the app under test; the channel id matches the GetChanelId answer
		// checked in the platform-function test.
		assertEquals("com.jaltania.plant", activity.getPkgName());
		assertEquals("10033", activity.getChannelId());
		assertEquals("9", activity.getBundleVersion());
		assertTrue(activity.IsFileExist(activity.getFilesDir().getAbsolutePath()));
		assertFalse(activity.IsFileExist(new File(activity.getFilesDir(), "none").getAbsolutePath()));
		// A null path answers false rather than throwing.
		assertFalse(activity.IsFileExist(null));
	}

	@Test
	public void assetsAreReadAndExported() throws Exception {
		assertEquals("Exported asset file.\n", new String(activity.readBytesFromAssets("export/readme.txt"), StandardCharsets.UTF_8));
		// A missing asset yields null rather than an exception.
		assertNull(activity.readBytesFromAssets("export/none.txt"));
		// Exports keep the asset's relative path under filesDir or under the given directory, and
		// exporting a directory also copies its subfolders, as dir/a.txt shows.
		assertTrue(activity.exportResourceFile("export/readme.txt", true));
		assertTrue(new File(activity.getFilesDir(), "export/readme.txt").isFile());
		File other = new File(activity.getCacheDir(), "other");
		assertTrue(activity.exportResourceFile2OtherPath("export/readme.txt", other.getPath(), true));
		assertTrue(new File(other, "export/readme.txt").isFile());
		assertTrue(activity.exportResourceDirectory("export", true));
		assertEquals("a\n", new String(java.nio.file.Files.readAllBytes(new File(activity.getFilesDir(), "export/dir/a.txt").toPath())));
	}

	@Test
	public void progressShowsAndCloses() {
		// Builds its own controller instead of using the harness activity, because the last step
		// drives pause and stop.
		org.robolectric.android.controller.ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		activity = game.get();
		activity.showProgress("wait");
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		activity.closeProgress();
		assertFalse(waiting.isShowing());
		activity.showProgress("again");
		Dialog again = ShadowDialog.getLatestDialog();
		// showProgress after closeProgress makes a new dialog, and stopping the activity closes
		// it.
		assertTrue(again != waiting && again.isShowing());
		game.pause().stop();
		assertFalse(again.isShowing());
	}

	@Test
	public void clipboardCopiesAndPastes() {
		// With an empty clipboard the getter returns null and shows a toast.
		assertNull(activity.getTextFormClipBoard());
		assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());
		activity.copyToClipBoard("first");
		idle();
		assertEquals("first", activity.getTextFormClipBoard());
		// copyToClipBoard needs the looper idled before its text can be read, while
		// CopyToClipboard's text is readable at once.
		activity.CopyToClipboard("second");
		assertEquals("second", activity.getTextFormClipBoard());
	}

	@Test
	public void locationStartsFixesAndStops() {
		// Stopping before any start must not throw.
		activity.stopUpdatingLocation();
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		activity.startUpdatingLocation();
		idle();
		assertTrue(activity.isPendingUpdate());
		// Resetting the flag makes its return to true proof that the simulated fix arrived.
		activity.setPendingUpdate(false);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.0);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		assertTrue(activity.isPendingUpdate());
		assertEquals(37.5, activity.getLatitude(), 1e-9);
		assertEquals(127.0, activity.getLongitude(), 1e-9);
		activity.stopUpdatingLocation();
		// Stopping clears the stored coordinates and the pending flag.
		assertEquals(0.0, activity.getLatitude(), 0);
		assertFalse(activity.isPendingUpdate());
		// A one-degree step from 0,0 must come out as 110574 metres, within 10.
		assertEquals(110574, activity.calcGPSDistance(0f, 0f, 1f, 0f), 10);
	}

	@Test
	public void doGetRequestSendsThePageBody() {
		activity.DoGetRequest("http://host:18931/v3/uc/agreement");
		// The request runs in the background, so waitFor keeps idling until Unity receives
		// HttpGetResponse carrying the stub server's page body.
		assertTrue(waitFor(() -> unity("HttpGetResponse") != null));
		assertTrue(unity("HttpGetResponse").contains("<h1>User Agreement</h1>"));
	}

	@Test
	public void linksOpenBrowserAndWebView() {
		// openLink starts an ACTION_VIEW intent at once; OpenBowser needs an idle and starts
		// WebViewActivity, which loads the URL into its x3dgame_webview view.
		activity.openLink("http://host:18931/v3/uc/privacy");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://host:18931/v3/uc/privacy"), view.getData());
		activity.OpenBowser("http://host:18931/v3/uc/agreement");
		idle();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		WebView webView = page.findViewById(page.getResources().getIdentifier("x3dgame_webview", "id", page.getPackageName()));
		assertEquals("http://host:18931/v3/uc/agreement", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void updateAlertOkOpensTheLink() {
		activity.popUpdateAlertView("Update", "A new version", "ok", "later", "http://host:18931/v3/uc/agreement");
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version", shadowOf(later).getMessage());
		// The negative button closes the alert without starting anything; the positive button of a
		// second alert opens the URL with ACTION_VIEW.
		later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(later.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.popUpdateAlertView("Update", "A new version", "ok", "later", "http://host:18931/v3/uc/agreement");
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://host:18931/v3/uc/agreement", view.getDataString());
	}

	@Test
	public void rebootSchedulesTheLaunchAndEnds() {
		ShadowProcess.clearKilledProcesses();
		// RebootApplication schedules an alarm holding an immutable activity PendingIntent for
		// MainActivity, then finishes the activity and kills its own process.
		activity.RebootApplication();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowPendingIntent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation);
		assertTrue(launch.isActivityIntent() && launch.isImmutable());
		assertEquals(MainActivity.class.getName(), launch.getSavedIntent().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void notchSizeIsSentToUnity() {
		activity.getNotchSize();
		idle();
		// The notch size reaches Unity only after an idle, as "0" on this test device.
		assertEquals("0", unity("GetNotchSizeCallback"));
	}
}
