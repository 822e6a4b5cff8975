package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;

import com.gi.pushlibrary.C2DMManager;
import com.selterex.WhackManiaActivity;
import com.solrarix.zutils.ZMain;
import com.solrarix.zutils.ZSoundManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.CrmServer;

/**
 * The device's and the process's part, as Android plays it, for the tests and the start.
 */
public final class Device {

	private static CrmServer crm;

	/** The CRM stand-in, started once on the port that the build gives C2DMData.HOST. */
	public static synchronized CrmServer crm() throws IOException {
		if (crm == null) {
			crm = new CrmServer(URI.create(System.getProperty("whackmania.push.host")).getPort());
		}
		return crm;
	}

	/** A new process of the game on a device whose ANDROID_ID is androidId. */
	public static Application freshProcess(String androidId) {
		WhackManiaActivity.pushDone = false;
		ZMain.rootView = null;
		ReflectionHelpers.setStaticField(C2DMManager.class, "c2DMManager", null);
		ReflectionHelpers.setStaticField(ZSoundManager.class, "sfx", null);
		ReflectionHelpers.setStaticField(ZSoundManager.class, "mediaPlayer", null);
		ReflectionHelpers.setStaticField(ZSoundManager.class, "musicPausedByActivity", false);
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		return app;
	}

	/** Runs the service that the last broadcast started, as Android would: the push service. */
	public static void runStartedService(Application app) throws ClassNotFoundException {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(app).getNextStartedService();
		Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
		Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
	}

	/** The last message logged under tag. */
	public static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	/** What action printed to System.out, where the engine and Flurry stand-ins print. */
	public static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		out.print(bytes);
		return bytes.toString();
	}
}
