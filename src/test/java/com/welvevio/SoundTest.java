/*
 * Exercises N3DSoundAndroid's static music and sound-effect calls on the app's assets, using
 * Robolectric's media shadows. Music is a MediaPlayer whose state the shadow tracks. Effects are
 * handles played through a static SoundPool, and whether they still play follows the virtual
 * clock, so the tests move that clock past a sound's end.
 */
package com.welvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Sounds from the app's assets; beep.wav is reported to last 2 s. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    @Before public void init() {
        // This runs before each test so that the static manager reads from the app's assets.
        N3DSoundAndroid.initManager(RuntimeEnvironment.getApplication().getAssets());
        // Every media source is reported as 2000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test public void music() {
        MediaPlayer music = N3DSoundAndroid.loadMusic("beep.wav");
        N3DSoundAndroid.playMusic(music, true);
        assertTrue(N3DSoundAndroid.isPlayingMusic(music) && music.isLooping());
        // pauseMusic with true pauses the music, and with false it resumes it.
        N3DSoundAndroid.pauseMusic(music, true);
        assertFalse(N3DSoundAndroid.isPlayingMusic(music));
        N3DSoundAndroid.pauseMusic(music, false);
        assertTrue(N3DSoundAndroid.isPlayingMusic(music));
        N3DSoundAndroid.setVolumeMusic(music, 0.25f);
        assertEquals(0.25f, shadowOf(music).getLeftVolume(), 0);
        N3DSoundAndroid.stopMusic(music);
        assertFalse(N3DSoundAndroid.isPlayingMusic(music));
        // After a stop, playMusic starts the music again, this time without looping.
        N3DSoundAndroid.playMusic(music, false);
        assertTrue(N3DSoundAndroid.isPlayingMusic(music) && !music.isLooping());
        N3DSoundAndroid.unloadMusic(music);
        // Unloading releases the player, which the shadow shows as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        N3DSoundAndroid loader = new N3DSoundAndroid();
        // The asynchronous load prepares through the main looper, so the music is not prepared
        // until the looper is idled.
        loader.loadMediaAsync("beep.wav");
        assertFalse(loader.isPreparedMusic());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isPreparedMusic());

        // A missing asset still gives a player, left in IDLE, instead of failing.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(N3DSoundAndroid.loadMusic("missing.wav")).getState());
    }

    @Test public void soundEffects() {
        SoundHandle sound = (SoundHandle) N3DSoundAndroid.loadSound("beep.wav");
        // The timings below follow this 1.0 duration: a one-shot sound ends after 1000 ms of
        // unpaused time.
        assertEquals(1.0f, sound.duration, 0);
        N3DSoundAndroid.playSound(sound, false);
        advance(600);
        assertTrue(N3DSoundAndroid.isPlayingSound(sound));
        // A paused sound still counts as playing, and time spent paused does not count toward its
        // end.
        N3DSoundAndroid.pauseSound(sound, true);
        advance(5000);
        assertTrue(N3DSoundAndroid.isPlayingSound(sound));
        N3DSoundAndroid.pauseSound(sound, false);
        advance(300);
        assertTrue(N3DSoundAndroid.isPlayingSound(sound));
        // 600 + 300 + 200 = 1100 ms of unpaused play passes the 1000 ms length, so the sound has
        // ended and its stream is gone from the map.
        advance(200);
        assertFalse(N3DSoundAndroid.isPlayingSound(sound));
        assertFalse(N3DSoundAndroid.isSoundInStreamMap(sound));

        N3DSoundAndroid.playSound(sound, true);
        // The shadow's playedSounds list and the static soundPool are private, so both are read by
        // reflection. A looping play reaches SoundPool with loop -1, which repeats forever.
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf((SoundPool) ReflectionHelpers.getStaticField(N3DSoundAndroid.class, "soundPool")), "playedSounds");
        assertEquals(-1, played.get(played.size() - 1).loop);
        N3DSoundAndroid.pauseSound(sound, true);
        advance(5000);
        assertTrue(N3DSoundAndroid.isPlayingSound(sound));
        N3DSoundAndroid.pauseSound(sound, false);
        // A looping sound never ends on its own, however far the clock moves; only stopSound ends
        // it.
        advance(5000);
        assertTrue(N3DSoundAndroid.isPlayingSound(sound));
        N3DSoundAndroid.stopSound(sound);
        assertFalse(N3DSoundAndroid.isPlayingSound(sound));

        N3DSoundAndroid.playSound(sound, false);
        // Changing the volume or pitch does not stop the sound.
        N3DSoundAndroid.setVolumeSound(sound, 0.5f);
        N3DSoundAndroid.setPitchSound(sound, 1.5f);
        assertTrue(N3DSoundAndroid.isPlayingSound(sound));
        // Unloading a sound that is playing removes its stream from the map.
        N3DSoundAndroid.unloadSound(sound);
        assertFalse(N3DSoundAndroid.isSoundInStreamMap(sound));
    }

    static void advance(long millis) {
        // Moves Robolectric's virtual clock without sleeping.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }
}
