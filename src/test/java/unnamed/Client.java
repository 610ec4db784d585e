/*
 * Brings up the program against a GameServer whose page logic the test passes in, and waits until
 * the program has connected and its models are loaded. Tests then call await() or awaitScene(),
 * which poll the browser's page every 10 ms until a widget or scene appears and draw a frame when
 * it does. tap() and touch() dispatch MotionEvents in raw window coordinates. login() chains
 * these: it waits for the slider page, taps it, then waits for the castle scene and its joystick.
 * stop() must end every client, so its connection thread is gone and the static connection is
 * cleared before the next test.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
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
    /** A screen of SceneDriver's WIDTH x HEIGHT pixels, for the test's @Config. */
    static final String SCREEN = "w800dp-h480dp-mdpi";

    final GameServer server;
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Client(GameServer.Pages pages) throws Exception {
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        // Cleared first, so the wait below only ends on this run's connection.
        DataReceiver.connection = null;
        // With port 0 the actual port comes from getPort(), which reaches the program through the
        // server_port property before the activity is built.
        server = new GameServer(0, pages);
        System.setProperty("server_port", String.valueOf(server.getPort()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.frames.onSurfaceCreated(null, null);
        activity.frames.onSurfaceChanged(null, SceneDriver.WIDTH, SceneDriver.HEIGHT);
        // Polls every 10 ms, up to 500 times or about 5 s, for the program to connect.
        for (int i = 0; i < 500 && DataReceiver.connection == null; i++) Thread.sleep(10);
        assertNotNull("connected", DataReceiver.connection);
        SceneDriver.awaitModels();
    }

    void frame() {
        activity.frames.onDrawFrame(null);
    }

    /** Waits until the page has a widget of the type, then draws a frame. */
    <T> T await(Class<T> type) throws InterruptedException {
        // Up to 1000 checks 10 ms apart, about 10 s, before failing.
        for (int i = 0; i < 1000; i++) {
            for (Widget widget : activity.browser.getPage()) {
                if (type.isInstance(widget)) {
                    // A frame is drawn before returning, so the found widget has gone through one
                    // frame.
                    frame();
                    return type.cast(widget);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits until the page shows a map view with a scene of the type, then draws a frame. */
    GameView awaitScene(Class<? extends Scene> type) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (Widget widget : activity.browser.getPage()) {
                // Matches on the GameView's current scene, not on the widget's type.
                if (widget instanceof GameView && type.isInstance(((GameView) widget).currentView)) {
                    frame();
                    return (GameView) widget;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Logs in on the login page; the castle page follows. */
    GameView login() throws InterruptedException {
        await(SliderScreen.class);
        // The login tap at window pixel (100, 10), the same point Run taps.
        tap(100, 10);
        GameView castle = awaitScene(CastleScene.class);
        // the joystick the server sends after the page
        for (int i = 0; i < 200 && castle.joystick == null; i++) Thread.sleep(10);
        return castle;
    }

    /** Taps the screen point of a world point of the scene. */
    void tap(Scene scene, float x, float y, float z) {
        // screenPoint projects the world point, and the result is tapped as window pixels.
        float[] p = SceneDriver.screenPoint(scene, x, y, z);
        tap(p[0], p[1]);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Raw window coordinates with no bottom-up flip; the event is recycled once it has been
        // dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Ends the program and the server, then waits until the program's connection thread has read
     * what the server sent and ended, so this program shows nothing during later tests.
     */
    void stop() throws Exception {
        controller.pause().stop().destroy();
        server.close();
        // Waits up to 10 s for each thread named connection and fails if one is still running.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("connection")) {
                thread.join(10000);
                assertFalse("connection ended", thread.isAlive());
            }
        }
        // Cleared so that the next Client's wait does not see this connection.
        DataReceiver.connection = null;
    }
}
