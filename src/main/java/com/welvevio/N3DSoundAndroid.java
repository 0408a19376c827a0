/*
 * Plays packaged asset audio in two ways: long tracks through one MediaPlayer per track, and short
 * effects through one shared SoundPool. initManager must run first, because it sets the static
 * asset manager, pool and stream map that every other static method uses. Each effect's play state
 * is kept in playingStreams, keyed by its sound id. Whether an effect is still playing is
 * estimated from a start time and a stored duration, and pause and resume rewrite that start time.
 */
package com.welvevio;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;

public class N3DSoundAndroid implements android.media.MediaPlayer.OnPreparedListener {
	
	/**
	 * Static state is null until initManager runs, so any load or sound call made earlier throws
	 * NullPointerException.
	 */
	private static AssetManager assetManager = null;
	private static SoundPool soundPool = null;
	private static HashMap playingStreams = null;
	/**
	 * One flag per instance, so several overlapping loadMediaAsync calls on one instance all share
	 * it.
	 */
	private boolean prepared = false;
	
	public static void initManager(AssetManager assetMng)
	{
		assetManager = assetMng;
		// At most 4 effect streams play at once, on the music stream type.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		playingStreams = new HashMap(4);
	}
	
	public boolean isPreparedMusic() { return prepared; }

	/**
	 * Returns at once, and the caller polls isPreparedMusic. On a failed open the error is only
	 * printed and the unprepared player is still returned.
	 */
	public MediaPlayer loadMediaAsync(String path) 
	{
		MediaPlayer mp = new MediaPlayer();
		try
		{
		    AssetFileDescriptor afd = assetManager.openFd(path);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			prepared = false;
			mp.prepareAsync();
			mp.setOnPreparedListener(this);
		}
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace(); 	
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return mp;
	}
	
	/**
	 * Blocks until prepared. On failure it returns a player that may have no data source.
	 */
	public static MediaPlayer loadMusic(String path) 
	{
		MediaPlayer mp = new MediaPlayer();
		try 
		{
		    AssetFileDescriptor afd = assetManager.openFd(path);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			mp.prepare();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return mp;
	}
	
	public static void unloadMusic(MediaPlayer mp) 
	{
		mp.release();
	}
	
	public static boolean isPlayingMusic(MediaPlayer mp) 
	{
		return mp.isPlaying();
	}
	
	/**
	 * Resuming calls start whatever the player's state is, while pausing acts only on a playing
	 * track.
	 */
	public static void pauseMusic(MediaPlayer mp, boolean pause)
	{
		if (pause)
		{
			if (mp.isPlaying())
			{
				mp.pause();	
			}			
		}
		else
		{
			mp.start();
		}
	}
	
	public static void playMusic(MediaPlayer mp, boolean loop) 
	{	
		mp.setLooping(loop);
		mp.start();
		
	}
	
	/**
	 * prepare after stop lets the same player start again from the beginning without a reload. It
	 * blocks the calling thread.
	 */
	public static void stopMusic(MediaPlayer mp) 
	{
		try 
		{
			mp.stop();
			mp.prepare();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	public static void setVolumeMusic(MediaPlayer mp, float volume) 
	{	
		mp.setVolume(volume, volume);	
	}
	
	/**
	 * The same descriptor feeds both the MediaPlayer, which only reads the duration, and the
	 * SoundPool, before it is closed. The handle is returned even after an IOException, holding
	 * only the fields set before the failure.
	 */
	public static Object loadSound(String path)
	{
		SoundHandle sh = new SoundHandle();
		AssetFileDescriptor afd = null;
		// need to get the duration of the sound to keep track of when it 
		// finishes playing, so a MediaPlayer is prepared only to read it
		MediaPlayer mp = new MediaPlayer();
		try
		{
			afd = assetManager.openFd(path);

			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mp.prepare();
			
			sh.soundId = soundPool.load(afd, 1);
			
			// duration in seconds, halved
			sh.duration = mp.getDuration() * 0.0005f;
			// default volume
			sh.volume = 1.0f;
			
			afd.close();
			mp.release();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			mp.release();
			// Errors while closing are ignored, so the original IOException stays the one printed.
			try { if (afd != null) afd.close(); } catch (IOException closeError) {}
		}
		
		return sh;
	}
	
	/**
	 * Checks presence only. Expired entries are removed lazily by isPlayingSound, so this can
	 * report a sound that has already finished.
	 */
	public static boolean isSoundInStreamMap(Object obj) {
		
		SoundHandle sh = (SoundHandle) obj;
	
		if (playingStreams.containsKey(sh.soundId))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Using the time stamp for when the sound was added we can easily check of the
	 * sound is still playing or paused
	 * @param obj
	 * @return boolean
	 */
	public static boolean isPlayingSound(Object obj)
	{
		SoundHandle sh = (SoundHandle) obj;
	
		if (playingStreams.containsKey(sh.soundId))
		{
			PlayingSound ps = (PlayingSound) playingStreams.get(sh.soundId);
			float dt = ps.sound.duration;

			// Times are in seconds since boot. For example, with a duration of 1.5 and a start of
			// 100.0, a call at 101.0 gives 1.0 and returns true, while a call at 102.0 falls
			// through.
			float timeDiff = (SystemClock.elapsedRealtime() * 0.001f) - ps.startTime;
			if (timeDiff < dt)
			{
				return true;
			}
			else
			{
				// A paused entry holds elapsed time rather than a start time in startTime, so its
				// difference is large and it reaches this branch.
				if (!ps.looping && !ps.paused)	// check that its not looping or paused
				{
					playingStreams.remove(sh.soundId);	
				}
				else
				{					
					// a looping sound plays on, a paused one waits for its resume
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * One entry per sound id: replaying reuses that entry and overwrites its stream id, looping
	 * flag and start time.
	 */
	public static void playSound(Object obj, boolean loop)
	{
		PlayingSound newPs = null;
		SoundHandle sh = (SoundHandle) obj;
		
		if (playingStreams.containsKey(sh.soundId))
		{
			newPs = (PlayingSound) playingStreams.get(sh.soundId);
		}
		else
		{
			newPs = new PlayingSound();
		}
		
		newPs.sound = sh;
		newPs.looping = loop; 
		newPs.startTime = (SystemClock.elapsedRealtime() * 0.001f);
		
		try
		{
			if (loop)
			{
				// A loop count of -1 repeats until the stream is stopped, while 0 plays once. The
				// rate is normal speed.
				newPs.streamId = soundPool.play(sh.soundId, sh.volume, sh.volume, 0, -1, 1.0f);
			}
			else
			{
				newPs.streamId = soundPool.play(sh.soundId, sh.volume, sh.volume, 0, 0, 1.0f);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// SoundPool.play returns 0 when it fails, and a new entry is stored only for a nonzero
		// stream id.
		if (newPs.streamId > 0)
		{
			playingStreams.put(sh.soundId, newPs);
		}
	}
	
	public static void unloadSound(Object obj)
	{
		SoundHandle sh = (SoundHandle) obj;
		
		if (playingStreams.containsKey(sh.soundId))
		{
			playingStreams.remove(sh.soundId);
		}
		// Tracking is dropped before the pool unloads the sound.
		soundPool.unload(sh.soundId);
	}
	
	public static void setVolumeSound(Object obj, float volume)
	{
		SoundHandle sh = (SoundHandle) obj;
		// Stored on the handle so later playSound calls use it, and applied to the live stream
		// only if one is tracked.
		sh.volume = volume;
		
		if (playingStreams.containsKey(sh.soundId))
		{
			PlayingSound ps = (PlayingSound) playingStreams.get(sh.soundId);
			soundPool.setVolume(ps.streamId, volume, volume);
		}
	}
	
	/**
	 * Not stored, so it affects only the currently tracked stream. SoundPool limits the rate to
	 * the range 0.5 to 2.0.
	 */
	public static void setPitchSound(Object obj, float pitch)
	{
		SoundHandle sh = (SoundHandle) obj;
		
		if (playingStreams.containsKey(sh.soundId))
		{
			PlayingSound ps = (PlayingSound) playingStreams.get(sh.soundId);
			soundPool.setRate(ps.streamId, pitch);
		}
	}
	
	public static void stopSound(Object obj)
	{
		SoundHandle sh = (SoundHandle) obj;
		
		if (playingStreams.containsKey(sh.soundId))
		{
			PlayingSound ps = (PlayingSound) playingStreams.get(sh.soundId);
			playingStreams.remove(sh.soundId);
			soundPool.stop(ps.streamId);
		}
	}
	
	public static void pauseSound(Object obj, boolean pause)
	{
		SoundHandle sh = (SoundHandle) obj;
		PlayingSound ps;
		
		if (pause)
		{
			if (playingStreams.containsKey(sh.soundId))
			{
				ps = (PlayingSound) playingStreams.get(sh.soundId);
				ps.paused = pause;	
				// Pause turns startTime into elapsed seconds and resume turns it back. For
				// example, a sound started at 100 and paused at 101 stores 1; resumed at 105 it
				// stores 104, so isPlayingSound again sees 1 second elapsed.
				ps.startTime = (SystemClock.elapsedRealtime() * 0.001f) - ps.startTime;
				soundPool.pause(ps.streamId);
			}
		}
		else
		{
			if (playingStreams.containsKey(sh.soundId))
			{
				ps = (PlayingSound) playingStreams.get(sh.soundId);
				ps.startTime = (SystemClock.elapsedRealtime() * 0.001f) - ps.startTime;
				ps.paused =false;
				soundPool.resume(ps.streamId);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{	
		// Set on the listener callback registered in loadMediaAsync.
		prepared = true;	
	}
}
