/*
 * Test helper that runs a scene the way the program does, under Robolectric, with all state held
 * in static fields. start() must run first, because it creates the renderer, waits for the models
 * and installs the Browser instance that showMap and the touch routing use. Every gesture begins
 * with touch(ACTION_DOWN), which records downTime; every later single-pointer or two-pointer event
 * of that gesture carries it. Each frame or touch goes either through the browser or straight to
 * the scene, depending on whether the scene is the current view of the page's map view.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import android.opengl.GLU;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;

import Platform.Browser.C_Canvas;
import start.MainActivity;

/**
 * Runs a scene as the program does: the renderer's managers and loaded models, a surface of
 * WIDTH x HEIGHT, frames through resize(gl) and touches through onTouch. The scene that the shown
 * map page draws gets both as the activity hands them on: frames through the browser's paint,
 * touches through the browser's touch.
 */
public final class SceneDriver {
    static final int WIDTH = 800;
    static final int HEIGHT = 480;
    /**
     * This is the renderer of the program started last; frame() uses its gl when the scene is not
     * shown.
     */
    static GameRenderer renderer;
    /**
     * Shared by every event of a gesture, as MotionEvent requires each to carry the time of its
     * first down.
     */
    private static long downTime;

    /** Starts the program, plays the GL thread's surface size and waits for the models. */
    static void start() throws InterruptedException {
        noServer();
        // setup() takes the activity through create, start and resume before its renderer is read.
        renderer = Robolectric.buildActivity(MainActivity.class).setup().get().renderer;
        // Replays the surface size the GL thread would report, since no real surface is created.
        renderer.resize(WIDTH, HEIGHT);
        awaitModels();
        // A fresh Browser replaces whatever an earlier test left, so pages do not carry over.
        Browser.instance = new Browser();
        GameUtils.updateTimer();
    }

    /**
     * Points the program that starts next at no game server: its connection is refused at once,
     * whatever listens on this machine's ports.
     */
    public static void noServer() {
        // Port 0 is never a listening port, so connecting to it is refused at once.
        System.setProperty("server_port", "0");
    }

    /**
     * Waits until each started program's "models" thread has loaded: one left running would load
     * into a later test's registry (AppContext's, which the next program replaces).
     */
    public static void awaitModels() throws InterruptedException {
        // Only threads alive at this moment are listed; each is joined for at most ten seconds,
        // and the assertion fails if it is still running.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("models")) {
                thread.join(10000);
                assertFalse("models still loading", thread.isAlive());
            }
        }
    }

    /**
     * Shows a map page as the server sends it: GameView.readFrom makes the scene of the map event
     * (GT1ST0 castle, GT1ST1 lands, GT1ST3 world board) from the items, each layer holding them.
     * One paint follows; from then on what the view sends (to its widthHint) is added to sent, and
     * nothing else (the image cache's file requests, say).
     */
    static GameView showMap(String mapEvent, MapObject[] items, List<Event> sent) throws IOException {
        GameView view = new GameView();
        view.resourcePath = "!maps/sectors";
        view.widthHint = EventCodes.idOf("map");
        view.mapEventType = EventCodes.idOf(mapEvent);
        view.map = new LayerSet();
        view.map.metadata = true;
        // All three layers share the same items array instead of copies.
        view.map.layers = new LayerSet.Layer[3];
        for (int i = 0; i < 3; i++) {
            view.map.layers[i] = new LayerSet.Layer();
            view.map.layers[i].items = items;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, Settings2.getDefault());
        // A count of one precedes the object, so showPage reads a single page object back.
        writer.writeCount(1);
        ObjectCodec.writeObject(writer, view);
        Browser.instance.showPage(new DataReader(new ByteArrayInputStream(bytes.toByteArray()), Settings2.getDefault()));
        // The dispatcher is installed only after showPage, so anything dispatched while the page
        // was read is not collected.
        Event.dispatcher = event -> {
            if (event.target == EventCodes.idOf("map"))
                sent.add(event);
        };
        GameUtils.updateTimer();
        Browser.instance.paint();
        // The view returned is the one read back from the bytes, not the instance built above;
        // callers must change this one.
        return (GameView) Browser.instance.getPage()[0];
    }

    /** One frame: the frame clock advances, then the scene draws. */
    static void frame(Scene scene) {
        GameUtils.updateTimer();
        // A shown scene is drawn by the browser's paint; otherwise resize(gl) stands in as the
        // scene's frame.
        if (shown(scene))
            Browser.instance.paint();
        else
            scene.resize(renderer.gl);
    }

    /** Whether the scene is the current view of the page's map view. */
    private static boolean shown(Scene scene) {
        return C_Canvas.activeView instanceof GameView && ((GameView) C_Canvas.activeView).currentView == scene;
    }

    private static boolean send(Scene scene, MotionEvent e) {
        // The result is whatever handled the event, the browser when shown and the scene
        // otherwise, so tests can assert whether the touch was taken.
        boolean handled = shown(scene) ? Browser.instance.touch(e) : scene.onTouch(e);
        // The event is recycled right after dispatch, so no handler may keep a reference to it.
        e.recycle();
        return handled;
    }

    /** Frames for at least ms milliseconds. */
    static void frames(Scene scene, long ms) throws InterruptedException {
        // A do-while on wall-clock time always runs at least one frame, even for ms of 0, with
        // about 20 ms between frames.
        long end = System.currentTimeMillis() + ms;
        do {
            frame(scene);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Window point of a world point as the scene's camera sees it, y from the top. */
    static float[] screenPoint(Scene scene, float x, float y, float z) {
        float[] win = new float[3];
        // The projection matrix and viewport are Camera's static ones, while the view matrix is
        // this scene's camera's own.
        GLU.gluProject(x, y, z, scene.camera.getViewMatrix(), 0, Camera.getProjectionMatrix(), 0,
                Camera.getViewport(), 0, win, 0);
        // gluProject counts y up from the bottom, so it is flipped against HEIGHT. For example, a
        // window y of 100 becomes 380.
        return new float[] {win[0], HEIGHT - win[1]};
    }

    static boolean touch(Scene scene, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        return send(scene, MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    static void tap(Scene scene, float x, float y) {
        touch(scene, MotionEvent.ACTION_DOWN, x, y);
        touch(scene, MotionEvent.ACTION_UP, x, y);
    }

    /** One finger from (x0, y0) to (x1, y1) in steps, then lifted. */
    static void drag(Scene scene, float x0, float y0, float x1, float y1) {
        touch(scene, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++)
            touch(scene, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        touch(scene, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two pointers: action is ACTION_MOVE, or ACTION_POINTER_DOWN/UP for the second one. */
    static boolean touch2(Scene scene, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] at = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // For pointer down or up, the action is marked as concerning pointer index 1, the second
        // finger. For example, ACTION_POINTER_DOWN (5) becomes 5 | 1 << 8 = 261.
        if (action != MotionEvent.ACTION_MOVE)
            action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Two pointers with meta and button state 0, precision 1 on both axes, and device, edge
        // flags, source and flags all 0.
        return send(scene, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers down at the given points, each moved by its own (dx, dy) in steps, then lifted. */
    static void twoFingers(Scene scene, float x0, float y0, float x1, float y1,
            float dx0, float dy0, float dx1, float dy1) {
        // The first finger goes down on its own, which also sets downTime; the second follows as a
        // pointer-down with both positions.
        touch(scene, MotionEvent.ACTION_DOWN, x0, y0);
        touch2(scene, MotionEvent.ACTION_POINTER_DOWN, x0, y0, x1, y1);
        for (int i = 1; i <= 4; i++)
            touch2(scene, MotionEvent.ACTION_MOVE, x0 + dx0 * i / 4, y0 + dy0 * i / 4, x1 + dx1 * i / 4, y1 + dy1 * i / 4);
        // The second finger lifts at its end point, then the first lifts alone at its end point.
        touch2(scene, MotionEvent.ACTION_POINTER_UP, x0 + dx0, y0 + dy0, x1 + dx1, y1 + dy1);
        touch(scene, MotionEvent.ACTION_UP, x0 + dx0, y0 + dy0);
    }

    private SceneDriver() {
    }
}
