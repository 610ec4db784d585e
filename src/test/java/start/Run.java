package start;

import java.util.Arrays;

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
import unnamed.AppContext;
import unnamed.GameRenderer;

/**
 * Starts the program under Robolectric, its host here, and prints what it shows and does:
 * mvn -B test -Dtest=Run -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Run {

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Log.i("Run", "music playing: " + DeviceMedia.playing());

        // Robolectric starts no GL thread: this does its work, as a device's would.
        MainActivity activity = controller.get();
        activity.frames.onSurfaceCreated(null, null);
        activity.frames.onSurfaceChanged(null, 800, 480);
        Log.i("Run", "renderer ready: " + GameRenderer.renderReady);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("models")) {
                thread.join();
            }
        }
        Log.i("Run", "models loaded (groups 0-3): " + Arrays.toString(AppContext.getResourceManager().loaded));
        for (int frame = 0; frame < 50; frame++) {
            activity.frames.onDrawFrame(null);
        }
        controller.pause().stop().destroy();
    }
}
