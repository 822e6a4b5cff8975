/*
 * Checks ZSoundManager's static sound and music calls after a launch and Init have created its
 * SoundPool and MediaPlayer. Sound calls are read from RecordingSoundPool's call list and music
 * from ShadowMediaPlayer's state. Both objects are fetched from ZSoundManager's private statics by
 * reflection.
 */
package com.solrarix.zutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.selterex.WhackManiaActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import support.Device;
import support.RecordingSoundPool;

/** The engine calls ZSoundManager once the game's activity has set the assets. */
@RunWith(RobolectricTestRunner.class)
public class ZSoundManagerTest {

	/**
	 * An empty temp file: being on disk is enough for LoadSound and, with media info added, for
	 * LoadMusic.
	 */
	private File file;

	@Before
	public void initAfterTheGameStarts() throws Exception {
		Device.freshProcess("a1b2c3d4");
		Robolectric.buildActivity(WhackManiaActivity.class).setup();
		ZSoundManager.Init();
		file = File.createTempFile("sound", ".ogg");
	}

	@Test
	public void soundsLoadFromFilesOrAssetsAndPlayThroughTheSoundPool() {
		RecordingSoundPool pool = Shadow.extract(ReflectionHelpers.getStaticField(ZSoundManager.class, "sfx"));

		int sound = ZSoundManager.LoadSound(file.getPath());
		assertTrue(sound > 0);
		// A path inside the APK's assets is looked up by the part after assets/, and a miss logs
		// that part and returns -1.
		assertEquals(-1, ZSoundManager.LoadSound("/data/app/whackmania.apk/assets/sfx/hit.ogg"));
		assertEquals("Cannot find sfx/hit.ogg", Device.lastLog("INFO"));

		int stream = ZSoundManager.PlaySound(sound, 1, 1, 0, 0, 1);
		// PlaySound passes on RecordingSoundPool's stream id, 100 plus the sound id.
		assertEquals(100 + sound, stream);
		// An id never loaded gets 0 from the pool, which PlaySound turns into -1; the pool still
		// records the play.
		assertEquals(-1, ZSoundManager.PlaySound(sound + 1, 1, 1, 0, 0, 1));
		ZSoundManager.StopSound(stream);
		ZSoundManager.PauseSound(stream);
		ZSoundManager.ResumeSound(stream);
		ZSoundManager.SetSoundPitch(stream, 2f);
		ZSoundManager.SetSoundVolume(stream, 0.5f, 0.25f);
		ZSoundManager.UnloadSound(sound);
		String s = " " + stream;
		// Each stream call reaches the pool with its arguments, in call order.
		assertEquals("[play " + sound + ", play " + (sound + 1) + ", stop" + s + ", pause" + s + ", resume" + s
				+ ", rate" + s + " 2.0, volume" + s + " 0.5 0.25, unload " + sound + "]", pool.calls.toString());
	}

	@Test
	public void musicLoadsLoopingAndFollowsEachCall() {
		MediaPlayer music = ReflectionHelpers.getStaticField(ZSoundManager.class, "mediaPlayer");
		ShadowMediaPlayer player = Shadow.extract(music);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

		// A missing file gives 0 and an existing one gives 1; loaded music loops.
		assertEquals(0, ZSoundManager.LoadMusic("music/missing.ogg"));
		assertEquals(1, ZSoundManager.LoadMusic(file.getPath()));
		assertTrue(music.isLooping());
		ZSoundManager.PlayMusic();
		assertEquals(State.STARTED, player.getState());
		ZSoundManager.PauseMusic();
		assertEquals(State.PAUSED, player.getState());
		ZSoundManager.ResumeMusic();
		assertEquals(State.STARTED, player.getState());
		ZSoundManager.SetMusicVolume(0.5f, 0.25f);
		assertEquals(0.25f, player.getRightVolume(), 0);
		ZSoundManager.StopMusic();
		assertEquals(State.STOPPED, player.getState());
		ZSoundManager.UnloadMusic();
		// Unloading returns the player to IDLE.
		assertEquals(State.IDLE, player.getState());
	}
}
