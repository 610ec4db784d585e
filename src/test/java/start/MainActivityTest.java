package start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.DeviceMedia;
import unnamed.AppContext;
import unnamed.Camera;
import unnamed.FpsCounter;
import unnamed.GameRenderer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startHoldsOneActivityUnderEveryName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.instance);
        assertSame(activity, AppContext.getActivity());
    }

    @Test
    public void lifecycleDrivesTheMusic() {
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(DeviceMedia.isPlaying("music/music_1.ogg"));

        controller.pause();
        assertFalse(controller.get().soundManager.isMusicPlaying());

        controller.resume();
        assertTrue(DeviceMedia.isPlaying("music/music_1.ogg"));
    }

    @Test
    public void frameLoopDrawsFrames() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FpsCounter.fps = 0;

        activity.frames.onSurfaceCreated(null, null);
        activity.frames.onSurfaceChanged(null, 800, 480);
        for (int frame = 0; frame < 50; frame++) {
            activity.frames.onDrawFrame(null);
        }

        assertTrue(GameRenderer.renderReady);
        assertArrayEquals(new int[] {0, 0, 800, 480}, Camera.getViewport());
        assertTrue(FpsCounter.fps > 0);
    }
}
