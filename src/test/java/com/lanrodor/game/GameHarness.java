package com.lanrodor.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.GameServer;

/** Starts the server stand-in and MainActivity as the game does; the tests share it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	protected static GameServer server;
	protected MainActivity activity;

	@BeforeClass
	public static void startServer() {
		server = GameServer.start(18931);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void launch() {
		UnityPlayer.clearMessages();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until cond holds (background threads and tasks post their results there). */
	protected static boolean waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 500; i++) {
			idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Waits for the SDK server init to bring the public key (login waits for it). */
	protected static boolean initDone() {
		return waitFor(() -> {
			String key = MLSDK.getInstance().getCache("ext_publicKey");
			return key != null && !key.isEmpty();
		});
	}

	/** Changes one entry of the loaded config (the next launch reloads it from the asset). */
	@SuppressWarnings("unchecked")
	protected static void config(String key, String value) throws Exception {
		Field configs = MLSDKParams.class.getDeclaredField("configs");
		configs.setAccessible(true);
		Map<String, String> map = (Map<String, String>) configs.get(MLSDK.getInstance().getSDKParams());
		if (value == null) map.remove(key); else map.put(key, value);
	}

	/** The Unity player view, the activity's content. */
	protected UnityPlayer player() {
		return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected static String unity(String method) {
		return UnityPlayer.lastMessage(method);
	}

	/** Runs r with System.exit blocked (the exit calls under test); true when r tried to end the JVM. */
	protected static boolean exitTried(Runnable r) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission p) {}
			@Override public void checkPermission(Permission p, Object c) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		try {
			r.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(old);
		}
	}
}
