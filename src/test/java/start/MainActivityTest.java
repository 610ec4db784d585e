/*
 * Checks MainActivity's lifecycle against the music, with DeviceMedia reporting what plays, and
 * its frame loop against the renderer and the fps counter. Every test runs with
 * SceneDriver.noServer() before it and SceneDriver.awaitModels() after it, so no model loading
 * outlasts a test.
 */
package start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.DeviceMedia;
import unnamed.Camera;
import unnamed.FpsCounter;
import unnamed.GameRenderer;
import unnamed.SceneDriver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void noServer() {
        SceneDriver.noServer();
    }

    @After
    public void awaitModels() throws InterruptedException {
        SceneDriver.awaitModels();
    }

    @Test
    public void lifecycleDrivesTheMusic() {
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        controller.resume();
        // The main looper is idled so that work the resumed activity posted runs before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(DeviceMedia.isPlaying("music/music_1.ogg"));

        controller.pause();
        // Pausing stops the music, as the activity's sound manager reports.
        assertFalse(controller.get().soundManager.isMusicPlaying());

        controller.resume();
        assertTrue(DeviceMedia.isPlaying("music/music_1.ogg"));

        controller.pause().stop().destroy();
        controller.get().soundManager.resumeMusic(); // the music is gone with the activity
        // Idled so that anything resumeMusic posted gets its chance to run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(DeviceMedia.isPlaying("music/music_1.ogg"));
    }

    @Test
    public void frameLoopDrawsFrames() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reset so that a positive count can only come from the frames drawn below.
        FpsCounter.fps = 0;

        activity.frames.onSurfaceCreated(null, null);
        // The test calls the GL callbacks itself, and the viewport then matches the 800 by 480
        // passed here.
        activity.frames.onSurfaceChanged(null, 800, 480);
        for (int frame = 0; frame < 50; frame++) {
            activity.frames.onDrawFrame(null);
        }

        assertTrue(GameRenderer.renderReady);
        assertArrayEquals(new int[] {0, 0, 800, 480}, Camera.getViewport());
        assertTrue(FpsCounter.fps > 0);
    }
}
