package unnamed;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.MainActivity;
import stubs.DeviceMedia;
import stubs.GameServer;

/**
 * Test helper: starts the stand-in game server on the loopback address and the program against it,
 * plays the GL thread's part (surface, frames) and touches the screen as a finger would.
 */
class Client {
    static final int WIDTH = 800, HEIGHT = 480;

    final GameServer server;
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Client(GameServer.Pages pages) throws Exception {
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        DataReceiver.connection = null;
        server = new GameServer(0, pages);
        System.setProperty("server_port", String.valueOf(server.getPort()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.frames.onSurfaceCreated(null, null);
        activity.frames.onSurfaceChanged(null, WIDTH, HEIGHT);
        for (int i = 0; i < 500 && DataReceiver.connection == null; i++) Thread.sleep(10);
        assertNotNull("connected", DataReceiver.connection);
    }

    void frame() {
        activity.frames.onDrawFrame(null);
    }

    /** Waits until the page has a widget of the type, drawing frames meanwhile. */
    <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (Widget widget : activity.browser.getPage()) {
                if (type.isInstance(widget)) return type.cast(widget);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void stop() throws Exception {
        controller.pause().stop().destroy();
        server.close();
    }
}
