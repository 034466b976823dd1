/*
 * Checks three bridge rules against Robolectric's shadowed system services. The network test sets
 * the active NetworkInfo on ConnectivityManager's shadow and compares the type string with each
 * boolean probe. The export test writes files under the activity's files directory, then exports
 * with deleteOld false and then true. The illegal-app test seeds ActivityManager's shadow with one
 * process and one service, then passes colon-separated fragment lists.
 */
package com.lanrodor.game.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lanrodor.game.GameHarness;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules the bridge's calls rest on: network type mapping, asset export and illegal-app matching. */
public class BridgeRulesTest extends GameHarness {

	/**
	 * Replaces the active network with one of this type and subtype, marked available. Both the
	 * detailed state and the coarse state follow connected.
	 */
	private void network(int type, int subtype, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void networkTypeMapsTypeAndSubtype() {
		int mobile = ConnectivityManager.TYPE_MOBILE;
		// Each row holds a type, a subtype and the expected string. A mobile link with an unknown
		// subtype and a connected Ethernet link both give UNKNOWN.
		Object[][] cases = {
				{mobile, TelephonyManager.NETWORK_TYPE_EDGE, "2G"}, {mobile, TelephonyManager.NETWORK_TYPE_HSPA, "3G"},
				{mobile, TelephonyManager.NETWORK_TYPE_LTE, "4G"}, {mobile, TelephonyManager.NETWORK_TYPE_NR, "5G"},
				{mobile, TelephonyManager.NETWORK_TYPE_UNKNOWN, "UNKNOWN"}, {ConnectivityManager.TYPE_WIFI, 0, "WIFI"},
				{ConnectivityManager.TYPE_ETHERNET, 0, "UNKNOWN"}};
		for (Object[] c : cases) {
			network((Integer) c[0], (Integer) c[1], true);
			String type = (String) c[2];
			assertEquals(type, NativeInterfaceHelper.GetNetWorkType());
			// The row's label is the assertion message, so a failure names its case. For the LTE
			// row only is4G is true; for the 5G, UNKNOWN and Ethernet rows all four probes are
			// false, yet isInternetConnected stays true.
			assertEquals(type, type.equals("2G"), NativeInterfaceHelper.is2GConnected());
			assertEquals(type, type.equals("3G"), NativeInterfaceHelper.is3GConnected());
			assertEquals(type, type.equals("4G"), NativeInterfaceHelper.is4GConnected());
			assertEquals(type, type.equals("WIFI"), NativeInterfaceHelper.isWifiConnected());
			assertTrue(NativeInterfaceHelper.isInternetConnected());
		}
		// A disconnected WiFi network and no active network both give NONE. The disconnected one
		// also reads as neither WiFi nor internet.
		network(ConnectivityManager.TYPE_WIFI, 0, false);
		assertEquals("NONE", NativeInterfaceHelper.GetNetWorkType());
		assertFalse(NativeInterfaceHelper.isWifiConnected() || NativeInterfaceHelper.isInternetConnected());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("NONE", NativeInterfaceHelper.GetNetWorkType());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void exportKeepsOrReplacesAsDeleteOldSays() throws Exception {
		// Export targets mirror asset paths under getFilesDir(). With deleteOld false an existing
		// file keeps its content. With true the asset's content overwrites it. A path with no such
		// asset returns false.
		File root = activity.getFilesDir();
		File readme = new File(root, "export/readme.txt"), a = new File(root, "export/dir/a.txt"), stale = new File(root, "export/dir/stale.txt");
		write(readme, "old");
		assertTrue(NativeInterfaceHelper.exportResourceFile("export/readme.txt", false));
		assertEquals("old", read(readme));
		assertTrue(NativeInterfaceHelper.exportResourceFile("export/readme.txt", true));
		assertEquals("Exported asset file.\n", read(readme));
		assertFalse(NativeInterfaceHelper.exportResourceFile("export/none.txt", true));

		write(a, "old");
		write(stale, "stale");
		assertTrue(NativeInterfaceHelper.exportResourceDirectory("export", false));
		assertEquals("old", read(a));
		assertTrue(stale.exists());
		// A directory export with deleteOld true rewrites every exported file and removes a file
		// the assets do not have (stale.txt). With false, nothing already there changes.
		assertTrue(NativeInterfaceHelper.exportResourceDirectory("export", true));
		assertEquals("a\n", read(a));
		assertEquals("Exported asset file.\n", read(readme));
		assertFalse(stale.exists());
		assertFalse(NativeInterfaceHelper.exportResourceDirectory("none", true));
	}

	@Test
	public void illegalAppMatchesAnyFragmentInProcessOrServiceNames() {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
		proc.processName = "com.abcd.x";
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.process = "org.svc.tool";
		shadowOf(am).setProcesses(List.of(proc));
		shadowOf(am).setServices(List.of(service));
		// Fragments are split on colons and looked for inside process names ("abc" in com.abcd.x)
		// and service process names ("svc.tool"). One matching fragment is enough. Patterns made
		// only of colons match nothing.
		assertTrue(PlatformHelper.isRunningIllegalApp("abc"));
		assertTrue(PlatformHelper.isRunningIllegalApp("zzz:svc.tool"));
		assertTrue(PlatformHelper.isRunningIllegalApp("abc:zzz"));
		assertFalse(PlatformHelper.isRunningIllegalApp("zzz:yyy"));
		assertFalse(PlatformHelper.isRunningIllegalApp(":"));
		assertFalse(PlatformHelper.isRunningIllegalApp("zzz::yyy"));
	}
}
