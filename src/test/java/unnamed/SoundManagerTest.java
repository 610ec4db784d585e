/*
 * Starts MainActivity with sound and media stubbed and checks how music and effects are played and
 * stopped. The music playlist is checked through DeviceMedia, and looped samples through the
 * streams that DeviceSoundPool records. Queued main-looper work is run by hand with ShadowLooper
 * so that posted playback steps take place before each assertion.
 */
package unnamed;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import start.MainActivity;
import stubs.DeviceMedia;
import stubs.DeviceSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSoundPool.class)
public class SoundManagerTest {
    private ActivityController<MainActivity> activity;
    private SoundManager sound;

    @Before
    public void start() throws InterruptedException {
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        // The recorded streams are static, so they are emptied to keep earlier tests' playbacks
        // out of the counts.
        DeviceSoundPool.streams.clear();
        SceneDriver.noServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        sound = activity.get().soundManager;
        // Waits for the models thread so it does not go on loading into a later test's registry.
        SceneDriver.awaitModels();
        // Runs the work that startup posted, which starts the first music track.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playlistPlaysInOrderAndWrapsToTheFirstTrack() {
        assertEquals("[music/music_1.ogg]", DeviceMedia.playing().toString());
        for (String next : new String[] {"music/music_2.ogg", "music/music_3.ogg", "music/music_1.ogg"}) {
            // Advancing the looper by one track's length ends the current track; after music_3 the
            // playlist wraps back to music_1.
            ShadowLooper.idleMainLooper(DeviceMedia.LENGTH_MS, MILLISECONDS);
            assertEquals("[" + next + "]", DeviceMedia.playing().toString());
        }
    }

    @Test
    public void stoppedMusicStaysStopped() {
        MusicPlayer music = new MusicPlayer();
        music.playCurrentTrack();
        ShadowLooper.idleMainLooper();
        music.stop();
        ShadowLooper.idleMainLooper();
        assertFalse(music.isPlaying());

        music.playCurrentTrack();
        ShadowLooper.idleMainLooper();
        music.pause();
        // Stopping a paused track must also leave it not playing after queued work has run.
        music.stop();
        ShadowLooper.idleMainLooper();
        assertFalse(music.isPlaying());
    }

    @Test
    public void namedLoopPlaysCentredAndStops() {
        sound.playSound("waterfall", true, 0.8f);
        ShadowLooper.idleMainLooper();
        assertEquals(1, DeviceSoundPool.streams.size());
        Playback loop = DeviceSoundPool.streams.values().iterator().next();
        // A loop count of -1 is SoundPool's value for repeating until stopped.
        assertEquals(-1, loop.loop);
        assertEquals(0.8f, loop.leftVolume, 0);
        // Equal left and right volumes put the loop in the centre.
        assertEquals(0.8f, loop.rightVolume, 0);

        sound.stopSample("waterfall");
        // The stream is gone at once, without running the looper.
        assertTrue(DeviceSoundPool.streams.isEmpty());

        // Pausing the activity stops every loop played, each in its own stream.
        sound.playSound("waterfall", true, 0.8f);
        // Playing the same name twice opens a second stream instead of reusing the first.
        sound.playSound("waterfall", true, 0.8f);
        assertEquals(2, DeviceSoundPool.streams.size());
        activity.pause();
        assertTrue(DeviceSoundPool.streams.isEmpty());
    }

    @Test
    public void unknownNameIsIgnored() {
        // A name with no loaded sample plays nothing and raises nothing.
        sound.playSound("thunder", false, 1f);
        ShadowLooper.idleMainLooper();
        assertTrue(DeviceSoundPool.streams.isEmpty());
    }

    @Test
    public void waterfallLoopsUntilStopped() {
        // Setting an effect's volume starts it as a media file, not as a sound pool stream.
        sound.setEffectVolume("waterfall", 0.5f);
        ShadowLooper.idleMainLooper();
        assertTrue(DeviceMedia.isPlaying("music/l/waterfall.ogg"));

        sound.stopEffect("waterfall");
        assertFalse(DeviceMedia.isPlaying("music/l/waterfall.ogg"));
    }
}
