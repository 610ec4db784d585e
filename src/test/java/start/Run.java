package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.util.Log;

import stubs.DeviceMedia;

/**
 * Starts the program under Robolectric, its host here, and prints what it shows and does:
 * mvn -B test -Dtest=Run -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Run {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Log.i("Run", "music playing: " + DeviceMedia.playing());
        controller.pause().stop().destroy();
    }
}
