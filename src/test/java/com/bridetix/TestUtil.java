package com.bridetix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.SmsManager;

import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.service.NahxaService;
import com.bridetix.unit.consts.global;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helpers: the stub music server, a clean app state, and waiting on the main looper. */
public class TestUtil {
	private static String server;

	/** Starts stubs/music_server.py once per JVM and points the app's server setting at it. */
	public static synchronized String startStub() throws Exception {
		if (server == null) {
			server = System.getProperty("bayga.started");
			if (server == null) {
				int port;
				try (ServerSocket s = new ServerSocket(0)) {
					port = s.getLocalPort();
				}
				final Process p = new ProcessBuilder("python3",
						System.getProperty("bayga.stub", "stubs/music_server.py"), "--port", "" + port)
						.redirectErrorStream(true).start();
				Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				for (String line = r.readLine(); line != null && !line.startsWith("listening"); line = r.readLine()) {
				}
				server = "http://127.0.0.1:" + port + "/nahxa/client/";
				System.setProperty("bayga.started", server);
			}
		}
		System.setProperty("bayga.server", server);
		return server;
	}

	/** Clears the app's statics and the last SMS (they outlive a test) and makes every media source one minute long. */
	public static void reset() throws Exception {
		startStub();
		global.mMain = null;
		global.mService = null;
		global.set_list = null;
		global.kMain = null;
		global.isElanPressed = false;
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// a device's installer signs the package; Robolectric's leaves it unsigned
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.bridetix.bayga");
		info.signatures = new Signature[] { new Signature("0102030405") };
	}

	/** Opens MainActivity as the app does and starts the service it asks for. */
	public static MainActivity startMain(Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (started != null && global.mService == null)
			Robolectric.buildService(NahxaService.class, started).create().startCommand(0, 1);
		idle(300);
		return main;
	}

	/** Runs the main looper for about ms milliseconds of both clocks (background tasks go on meanwhile). */
	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds, failing after 10 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call())
				return;
			sleep(10);
		}
		throw new AssertionError("condition not met in 10 s");
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
