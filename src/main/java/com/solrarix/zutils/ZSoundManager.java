package com.solrarix.zutils;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/**
 * Init must run before any method here except Pause and Resume, which skip null members.
 */
public class ZSoundManager {
	private static SoundPool sfx=null;
	private static MediaPlayer mediaPlayer=null;
	private static AssetManager assets;
	private static boolean musicPausedByActivity=false;
	
	public static void Init()
	{
		// At most 16 sounds play at once.
		sfx = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		mediaPlayer=new MediaPlayer();
		assets=ZMain.assetManager;
	}
	

	/** Load the specified file into the sound pool.
	    Name is either an absolute file path or a path inside the APK's assets.
	    Return the sound id, or -1 if the asset cannot be opened. */
	public static int LoadSound (String nameWithPath)
	{
		int sid=-1;

		// Example: "/data/app/x.apk/assets/sfx/hit.ogg" loses everything through ".apk/assets/"
		// (12 characters), leaving "sfx/hit.ogg". A name with neither that marker nor a leading
		// '/' is used as an asset path unchanged. An empty name throws on charAt(0).
		int pos = nameWithPath.lastIndexOf(".apk/assets");
		if(pos==-1&&nameWithPath.charAt(0)=='/') {
			sid=sfx.load(nameWithPath, 1);
		} else {
			// Strip everything up to and including ".apk/assets/"
			if(pos!=-1) nameWithPath=nameWithPath.substring(pos+12,nameWithPath.length());
			// openFd throws an IOException for an asset stored compressed in the APK.
			try {
				AssetFileDescriptor afd = assets.openFd(nameWithPath);
				sid=sfx.load (afd, 1);
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("INFO","Cannot find "+nameWithPath);
			}
		}

		
		
		return sid;
	}
	
	/** UnloadSound() - Unload a sound from the sound pool.
	    @par hSound The id of the sound.
	    Always returns 0. */
	public static int UnloadSound (int hSound)
	{
		sfx.unload (hSound);
		return 0;
	}

		/** PlaySound() - Play the specified sound.
	    @par hSound The id of the sound.
	    @par leftvol Volume of the left channel.
	    @par rightvol Volume of the right channel.
	    @par loop Number of extra times to play (0 for one play).
	    Return the stream id of the play, or -1 if error. */
	public static int PlaySound (int hSound, float leftvol, float rightvol, int priority, int loop, float pitch)
	{
		int soundid=sfx.play (hSound, leftvol, rightvol, priority, loop, pitch);
		// SoundPool.play returns 0 on failure, and callers test for -1 instead.
		if(soundid==0) soundid=-1;// IF play fail, just return a INVALID ID(mean that error)

		return soundid;
	}
	
	/** StopSound() - Stop a playing sound from playing.
	    @par hSoundPlay The stream id of the play.
	    Always returns 0. */
	public static int StopSound (int hSoundPlay)
	{
		sfx.stop (hSoundPlay);

		return 0;
	}
	
	/** PauseSound() - Pause (suspend) a playing sound from playing.
	    The sound may resume from where it left off by resuming.
	    @par hSoundPlay The stream id of the play.
	    Always returns 0. */
	public static int PauseSound (int hSoundPlay)
	{
		sfx.pause (hSoundPlay);

		return 0;
	}
	
	/** ResumeSound() - Resume a sound paused previously.
	    @par hSoundPlay The stream id of the play.
	    Always returns 0. */
	public static int ResumeSound (int hSoundPlay)
	{
		sfx.resume (hSoundPlay);

		return 0;
	}

	/** SetSoundPitch() - Sets the pitch or frequency of a playing sound.
	    @par hSoundPlay The stream id of the playing sound.
	    @par pitch Pitch of the sound, a value 0.5 = 1/2 frequency, 
	    2.0 = twice frequency, etc.
	    Always returns 0. */
	public static int SetSoundPitch (int hSoundPlay, float pitch)
	{
		sfx.setRate (hSoundPlay, pitch);

		return 0;
	}
	
	/** SetSoundVolume() - Sets the volume level of a playing sound.
		    @par hSoundPlay The stream id of the playing sound.
		    @par leftvol Volume of the left channel.
		    @par rightvol Volume of the right channel.
		    Always returns 0. */
	public static int SetSoundVolume (int hSoundPlay, float leftvol, float rightvol)
	{
		sfx.setVolume (hSoundPlay, leftvol, rightvol);
		
		return 0;
	}
	
	/** LoadMusic() - Load and prepare a music file for looped playback.
	    @par nameWithPath Either an absolute file path or a path inside
	    the APK's assets.
	    Return 1 for OK, 0 if the file cannot be loaded. */
	public static int LoadMusic (String nameWithPath)
	{
		// reset puts the player in the idle state, the only state where setDataSource is accepted.
		// It also discards any earlier music.
		mediaPlayer.reset();
		int pos = nameWithPath.lastIndexOf(".apk/assets");
		try 
		{
			if(pos==-1&&nameWithPath.charAt(0)=='/') {
				mediaPlayer.setDataSource(nameWithPath);
			} else {
				// Strip everything up to and including ".apk/assets/"
				if(pos!=-1) nameWithPath=nameWithPath.substring(pos+12,nameWithPath.length());
				
				AssetFileDescriptor afd = assets.openFd(nameWithPath);
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), 
						afd.getLength());
				afd.close();
			}
			// prepare blocks until the data is ready. Only IOException is caught here, so other
			// exceptions reach the caller.
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.d("INFO","Cannot find "+nameWithPath);
			return 0;
		}
		return 1;
	}

	/** UnloadMusic() - Unload the loaded music.
	    Always returns 0. */
	public static int UnloadMusic ()
	{
		// After this, PlayMusic fails until LoadMusic runs again.
		mediaPlayer.reset();
		return 0;
	}
	
	/** PlayMusic() - Play (or resume from pause) the music that was
	    earlier loaded. Music loaded by LoadMusic() always loops.
	    Always returns 0. */
	public static int PlayMusic ()
	{
		mediaPlayer.start();	
		return 0;
	}
	
	/** StopMusic() - Stop the playing music.
	    Always returns 0. */
	public static int StopMusic ()
	{
		// After stop the player must be prepared again, so PlayMusic needs a fresh LoadMusic
		// first.
		mediaPlayer.stop();
		return 0;
	}

	/** PauseMusic() - Pause (suspend) the playing music. The
	    music may resume from where it left off by resuming.
	    Always returns 0. */
	public static int PauseMusic ()
	{
		mediaPlayer.pause();
		return 0;
	}
	
	/** ResumeMusic() - Resume the music paused previously.
	    Always returns 0. */
	public static int ResumeMusic ()
	{
		mediaPlayer.start();
		return 0;
	}
	
	/** SetMusicVolume() - Sets the left and right channel volume of
	    the music.
	    @par leftvol Volume of the left channel.
	    @par rightvol Volume of the right channel.
	    Always returns 0. */
	public static int SetMusicVolume (float leftvol, float rightvol)
	{
		mediaPlayer.setVolume(leftvol,rightvol);
		return 0;
	}
	
	/**
	 * autoPause pauses every active stream at once, and autoResume restarts only those streams.
	 * Music is likewise paused only while it plays, and restarted only if this pause stopped it.
	 */
	public static void Pause()
	{
		if(sfx!=null) sfx.autoPause();
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			musicPausedByActivity=true;
		}
	}
	
	public static void Resume()
	{
		if(sfx!=null) sfx.autoResume();
		if(mediaPlayer!=null&&musicPausedByActivity) mediaPlayer.start();
		musicPausedByActivity=false;
	}
}
