/*
 * Replaces the SoundPool shadow so that each play, unload and stream call appends one line to
 * calls, which tests compare as a string in call order. load keeps ShadowSoundPool's id and
 * remembers it, so _play and unload can tell loaded ids from others.
 */
package support;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric's SoundPool plays every id and forgets the other calls: this one plays only loaded
 * ids, answering 0 for others as the device does, and records each call.
 */
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool {

	/**
	 * Public so tests can read it through Shadow.extract.
	 */
	public final List<String> calls = new ArrayList<String>();
	private final Set<Integer> loaded = new HashSet<Integer>();

	@Implementation
	protected int load(String path, int priority) {
		int soundId = super.load(path, priority);
		loaded.add(soundId);
		return soundId;
	}

	@Implementation
	protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
		calls.add("play " + soundId);
		// Sound 3, once loaded, plays as stream 103; any other id gives 0.
		return loaded.contains(soundId) ? 100 + soundId : 0;
	}

	@Implementation
	protected boolean unload(int soundId) {
		calls.add("unload " + soundId);
		// Unloading forgets the id, so a later play of it returns 0; the result tells whether the
		// id was loaded.
		return loaded.remove(soundId);
	}

	@Implementation
	protected void stop(int streamId) {
		calls.add("stop " + streamId);
	}

	@Implementation
	protected void pause(int streamId) {
		calls.add("pause " + streamId);
	}

	@Implementation
	protected void resume(int streamId) {
		calls.add("resume " + streamId);
	}

	@Implementation
	protected void setRate(int streamId, float rate) {
		calls.add("rate " + streamId + " " + rate);
	}

	@Implementation
	protected void _setVolume(int streamId, float left, float right) {
		calls.add("volume " + streamId + " " + left + " " + right);
	}

	@Implementation
	protected void autoPause() {
		calls.add("autoPause");
	}

	@Implementation
	protected void autoResume() {
		calls.add("autoResume");
	}
}
