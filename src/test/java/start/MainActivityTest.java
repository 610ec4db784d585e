package start;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startHoldsOneActivityUnderEveryName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.instance);
        assertSame(activity, MainActivity.context);
        assertSame(activity, MainActivity.c);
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
}
