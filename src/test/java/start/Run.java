/*
 * Runs the whole program under Robolectric and logs what it shows instead of asserting. It logs
 * the playing music, the renderer's readiness, the loaded model groups, and the page's widgets
 * before and after one tap. The test plays the GL thread's part by calling the renderer callbacks
 * and drawing frames 20 ms apart.
 */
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

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import org.robolectric.annotation.Config;

import stubs.DeviceMedia;
import stubs.GameServer;
import stubs.StandInPages;
import unnamed.AppContext;
import unnamed.GameRenderer;
import unnamed.GameView;
import unnamed.Widget;

/**
 * Starts the program under Robolectric, its host here, and prints what it shows and does:
 * mvn -B test -Dtest=Run -Dsurefire.failIfNoSpecifiedTests=false
 * The program connects to the game server the settings name (strings.xml server_host and
 * server_port, or -Dserver_host=... -Dserver_port=...). Without -Dserver_host, Run first starts the
 * stand-in game server (stubs.GameServer with stubs.StandInPages) on this machine at that port,
 * and logs in on its login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class Run {

    @Test
    public void run() throws Exception {
        // Robolectric's log goes to standard output, so every Log.i line below prints.
        ShadowLog.stream = System.out;
        GameServer server = null;
        if (System.getProperty("server_host") == null) {
            // The port is the server_port property if set, else the app's server_port string
            // resource.
            server = new GameServer(Integer.parseInt(System.getProperty("server_port",
                    RuntimeEnvironment.getApplication().getString(com.advertapp.mobile.R.string.server_port))), new StandInPages());
        }
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the activity's setup posted on the main looper before the music is logged.
        ShadowLooper.idleMainLooper();
        Log.i("Run", "music playing: " + DeviceMedia.playing());

        // Robolectric starts no GL thread: this does its work, as a device's would.
        MainActivity activity = controller.get();
        activity.frames.onSurfaceCreated(null, null);
        activity.frames.onSurfaceChanged(null, 800, 480);
        Log.i("Run", "renderer ready: " + GameRenderer.renderReady);
        // Joining the thread named models means the loaded flags logged next no longer change.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("models")) {
                thread.join();
            }
        }
        Log.i("Run", "models loaded (groups 0-3): " + Arrays.toString(AppContext.getResourceManager().loaded));
        // 50 frames 20 ms apart, about a second of running before the first page is logged.
        for (int frame = 0; frame < 50; frame++) {
            activity.frames.onDrawFrame(null);
            Thread.sleep(20);
        }
        logPage(activity);
        // a tap on the left half of the login page
        long now = SystemClock.uptimeMillis();
        // Window pixel (100, 10), near the top left, given without any flip; Client.login taps the
        // same point to log in.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10, 0));
        // 100 frames, about two seconds, so whatever the tap leads to is shown before the second
        // log.
        for (int frame = 0; frame < 100; frame++) {
            activity.frames.onDrawFrame(null);
            Thread.sleep(20);
        }
        logPage(activity);
        controller.pause().stop().destroy();
        // The server is closed only when this test started it.
        if (server != null) server.close();
    }

    private static void logPage(MainActivity activity) {
        // Logs one line per widget on the current page: its class, its x and y, its width by
        // height, and for a GameView the class of its current scene.
        for (Widget widget : activity.browser.getPage()) {
            Log.i("Run", "page shows " + widget.getClass().getSimpleName() + " at " + widget.x + "," + widget.y + " "
                    + widget.width + "x" + widget.height
                    + (widget instanceof GameView ? ", scene " + ((GameView) widget).currentView.getClass().getSimpleName() : ""));
        }
    }
}
