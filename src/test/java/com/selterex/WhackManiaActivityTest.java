/*
 * Drives WhackManiaActivity through Robolectric's lifecycle and reads what the engine and Flurry
 * print through Device.printed. It checks the window setup and the reuse of ZMain.rootView across
 * activities. It also checks that touches, a GL surface change, pause, resume and back reach the
 * engine, and that ZSoundManager follows pause and resume. Each test starts from
 * Device.freshProcess, which clears the static state these paths share.
 */
package com.selterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solrarix.zutils.ZGLSurfaceView;
import com.solrarix.zutils.ZMain;
import com.solrarix.zutils.ZSoundManager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import support.Device;
import support.RecordingSoundPool;

@RunWith(RobolectricTestRunner.class)
public class WhackManiaActivityTest {

	private Application app;
	/**
	 * Controller of the latest launch; launch replaces it, so game.get() is the newest activity.
	 */
	private ActivityController<WhackManiaActivity> game;

	@Before
	public void newProcess() {
		app = Device.freshProcess("a1b2c3d4");
	}

	/**
	 * Returns what the launch printed; the controller is stored from inside the lambda so tests
	 * can drive its lifecycle afterwards.
	 */
	private String launch() {
		return Device.printed(() -> game = Robolectric.buildActivity(WhackManiaActivity.class).setup());
	}

	private ZGLSurfaceView glView() {
		// The GL view is the root view's only child, as the first test asserts.
		return (ZGLSurfaceView) ZMain.rootView.getChildAt(0);
	}

	@Test
	public void launchShowsTheEngineFullScreenOpensFlurryAndInitsPushOncePerProcess() {
		String printed = launch();
		WhackManiaActivity activity = game.get();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(ZMain.rootView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(1, ZMain.rootView.getChildCount());
		// nativeInit gets the APK path and the files directory.
		assertTrue(printed.contains("zenginegame: nativeInit(" + activity.getApplicationInfo().sourceDir + ", "
				+ activity.getFilesDir().getPath() + ")"));
		assertTrue(printed.contains("zenginegame: nativeOnResume()"));
		assertTrue(printed.contains("FlurryAgent: session opened for com.selterex.WhackManiaActivity with key " + WhackManiaActivity.flurryId));
		assertTrue(WhackManiaActivity.pushDone);
		// Popping this REGISTER request empties the queue, so the null at the end can only come
		// from the second launch.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());

		// Stopping ends the Flurry session opened at start.
		assertTrue(Device.printed(() -> game.pause().stop()).contains("FlurryAgent: session closed"));
		game.destroy();
		// pushDone stays true within the process, so this launch skips push init.
		launch();
		assertNull("push init runs once per process", shadowOf(app).getNextStartedService());
	}

	@Test
	public void touchesReachTheEngineWithEachFingersPositionAndId() {
		launch();
		ZGLSurfaceView view = glView();

		String printed = Device.printed(() -> {
			// ACTION_DOWN reports the first pointer as clicked with id 0.
			view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
			// A move reports every pointer, each with its own id.
			view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
			// Per the expected lines, each of these codes reports one pointer: 5 and 6 the first
			// pair, 261 and 262 the second with id 1, 517 and 518 the third with id 2.
			view.onTouchEvent(touch(5, 12, 22));
			view.onTouchEvent(touch(6, 13, 23));
			view.onTouchEvent(touch(261, 14, 24, 34, 44));
			view.onTouchEvent(touch(262, 15, 25, 35, 45));
			view.onTouchEvent(touch(517, 16, 26, 36, 46, 56, 66));
			view.onTouchEvent(touch(518, 17, 27, 37, 47, 57, 67));
			// With ids 0 and 2, the second pair is released with id 2, so the engine gets the
			// pointer's id, not its place in the event.
			view.onTouchEvent(touch(262, new int[] {0, 2}, 19, 29, 39, 49));
			view.onTouchEvent(touch(MotionEvent.ACTION_UP, 18, 28));
		});

		assertEquals(String.join("\n",
				"zenginegame: screenClickedNative(10.0, 20.0, 0)",
				"zenginegame: screenMovedNative(11.0, 21.0, 0)",
				"zenginegame: screenMovedNative(31.0, 41.0, 1)",
				"zenginegame: screenClickedNative(12.0, 22.0, 0)",
				"zenginegame: screenReleasedNative(13.0, 23.0, 0)",
				"zenginegame: screenClickedNative(34.0, 44.0, 1)",
				"zenginegame: screenReleasedNative(35.0, 45.0, 1)",
				"zenginegame: screenClickedNative(56.0, 66.0, 2)",
				"zenginegame: screenReleasedNative(57.0, 67.0, 2)",
				"zenginegame: screenReleasedNative(39.0, 49.0, 2)",
				"zenginegame: screenReleasedNative(18.0, 28.0, 0)") + "\n", printed);
	}

	/** One event with a pointer of id i for each (x, y) pair. */
	private static MotionEvent touch(int action, float... xy) {
		// The default ids allow at most three pairs; a fourth pair would fail on ids[3].
		return touch(action, new int[] {0, 1, 2}, xy);
	}

	private static MotionEvent touch(int action, int[] ids, float... xy) {
		// An odd number of values drops the last one.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are 0; both
		// precisions are 1.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aSurfaceChangeOnTheGlThreadResizesTheEngine() throws Exception {
		launch();
		// GLSurfaceView keeps its renderer in a private field; reading it lets the test call
		// onSurfaceChanged directly, without a GL thread.
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer glThreadRenderer = (GLSurfaceView.Renderer) field.get(glView());

		assertEquals("zenginegame: nativeResize(800, 480)\n",
				Device.printed(() -> glThreadRenderer.onSurfaceChanged(null, 800, 480)));
	}

	@Test
	public void pauseAndResumeReachTheEngineAndTheSound() throws Exception {
		launch();
		ZSoundManager.Init();
		File music = File.createTempFile("music", ".ogg");
		// ShadowMediaPlayer prepares a source only once it has media info: here 1000 ms long,
		// prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ZSoundManager.LoadMusic(music.getPath());
		ZSoundManager.PlayMusic();
		// The player and pool are private statics, read by reflection.
		ShadowMediaPlayer player = Shadow.extract(ReflectionHelpers.getStaticField(ZSoundManager.class, "mediaPlayer"));
		RecordingSoundPool sfx = Shadow.extract(ReflectionHelpers.getStaticField(ZSoundManager.class, "sfx"));

		assertEquals("zenginegame: nativeOnPause()\n", Device.printed(() -> game.pause()));
		assertEquals(State.PAUSED, player.getState());
		assertEquals("zenginegame: nativeOnResume()\n", Device.printed(() -> game.resume()));
		assertEquals(State.STARTED, player.getState());
		// The activity's pause and resume also reach the SoundPool's autoPause and autoResume.
		assertEquals("[autoPause, autoResume]", sfx.calls.toString());

		// Music the game itself paused must not restart on resume; stopped music stays stopped,
		// and loaded music stays prepared.
		ZSoundManager.PauseMusic();
		game.pause().resume();
		assertEquals("music the game paused stays paused", State.PAUSED, player.getState());
		ZSoundManager.StopMusic();
		game.pause().resume();
		assertEquals(State.STOPPED, player.getState());
		ZSoundManager.LoadMusic(music.getPath());
		game.pause().resume();
		assertEquals(State.PREPARED, player.getState());
	}

	@Test
	public void backReachesTheEngineAndOnKeyDownTakesThePlatformPath() {
		launch();
		WhackManiaActivity activity = game.get();

		assertEquals("zenginegame: nativeOnBackPressed()\n", Device.printed(activity::onBackPressed));
		// onKeyDown consumes BACK without calling the engine, unlike onBackPressed.
		String printed = Device.printed(() -> assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertFalse(printed.contains("nativeOnBackPressed"));
	}

	@Test
	public void aSecondActivityReusesTheRootViewDetachedFromTheOldWindow() {
		launch();
		ViewGroup root = ZMain.rootView;
		View gl = glView();
		// Destroying the activity keeps ZMain.rootView, which the next launch reattaches.
		game.pause().stop().destroy();

		String printed = launch();

		assertSame(root, ZMain.rootView);
		assertSame(gl, glView());
		assertEquals(1, root.getChildCount());
		// The root view now sits under the new activity's content view, and the engine is not
		// inited again.
		assertSame(game.get().findViewById(android.R.id.content), root.getParent());
		assertFalse(printed.contains("nativeInit"));
	}

	@Test
	public void engineCallbacksExitThroughTheLiveActivityAndOpenUrls() {
		launch();

		// KillApp ends the Flurry session through the live activity.
		assertTrue(Device.printed(ZMain::KillApp).contains("FlurryAgent: session closed for com.selterex.WhackManiaActivity"));
		// OpenURL starts an ACTION_VIEW activity from the current activity.
		URLAboutProvider.OpenURL("http://whackmania.example/about");
		Intent view = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://whackmania.example/about", view.getDataString());
	}
}
