/*
 * Tests the lands OrbitScene on a map of 225 items with one building at the middle index 112,
 * shown through SceneDriver so that the events the view sends land in sent. It covers a tap that
 * selects a land point and sends its sector, and the camera limits reached by drags, a held-finger
 * pan and pinches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrbitSceneTest {
    /**
     * Collects every event the view sends; showMap is given this list.
     */
    private final List<Event> sent = new ArrayList<Event>();
    private OrbitScene scene;

    /** The lands page, a building in the middle. */
    @Before
    public void start() throws Exception {
        SceneDriver.start();
        MapObject[] items = new MapObject[225];
        items[112] = new MapObject(5, null);
        scene = (OrbitScene) SceneDriver.showMap("GT1ST1", items, sent).currentView;
    }

    @Test
    public void aTapOnLandSelectsItsPointAndSendsItsSector() {
        // off the land: nothing
        SceneDriver.tap(scene, 400, 5);
        assertTrue(sent.isEmpty());

        // The world point (5, 0, 5) is projected to the screen so the tap lands on it.
        float[] p = SceneDriver.screenPoint(scene, 5, 0, 5);
        SceneDriver.tap(scene, p[0], p[1]);
        float[] at = scene.pickingCircle.getTransform().getValues();
        assertEquals(5, at[0], 1e-3f);
        assertEquals(5, at[2], 1e-3f);
        assertTrue(scene.pickingCircle.getShaderState().getDepthEnabled());
        // sector 114: the sectors resource puts cell i at column i % 16, row i / 16
        assertEquals(1, sent.size());
        assertEquals(114 % 16, ((Size) sent.get(0).operand).width);
        assertEquals(114 / 16, ((Size) sent.get(0).operand).height);
        // no touch until the server's answer unlocks the view
        assertTrue(Browser.instance.isLocked());
        // touch returns false while the view is locked.
        assertFalse(SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, p[0], p[1]));
    }

    @Test
    public void dragOrbitsLongPressPansPinchZooms() throws Exception {
        // Dragging up 460 px stops the pitch at its upper limit of 65; dragging back down stops it
        // at the lower limit of 13.
        SceneDriver.drag(scene, 400, 460, 400, 0);
        assertEquals(65, scene.getCameraPitch(), 1e-3f);
        SceneDriver.drag(scene, 400, 0, 400, 460);
        assertEquals(13, scene.getCameraPitch(), 1e-3f);

        // Fingers 600 px apart close by 560 px; two such pinches take the radius to the far plane.
        for (int i = 0; i < 2; i++)
            SceneDriver.twoFingers(scene, 100, 240, 700, 240, 280, 0, -280, 0);
        assertEquals(scene.getFarPlane(), scene.getCameraRadius(), 1e-3f);

        // from far out, a held finger's drag pans as far as the lands' border
        SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, 400, 470);
        // the marker's 350 ms slide starts after 250 ms; the pan follows it
        SceneDriver.frames(scene, 700);
        SceneDriver.touch(scene, MotionEvent.ACTION_MOVE, 400, 0);
        SceneDriver.touch(scene, MotionEvent.ACTION_UP, 400, 0);
        // The pan stops at the border: 15 * 2.5 * 0.3 = 11.25 on z.
        assertEquals(15 * 2.5f * 0.3f, scene.getCameraCentre().z, 1e-3f);
        assertEquals(0, scene.getCameraCentre().x, 1e-3f);
        assertEquals(13, scene.getCameraPitch(), 1e-3f);

        for (int i = 0; i < 2; i++)
            SceneDriver.twoFingers(scene, 300, 240, 500, 240, -250, 0, 250, 0);
        assertEquals(scene.getNearPlane(), scene.getCameraRadius(), 1e-3f);
        assertTrue(sent.isEmpty());

        // a pinch whose second finger is lost ends
        SceneDriver.touch2(scene, MotionEvent.ACTION_POINTER_DOWN, 300, 240, 500, 240);
        // With only the pointer-down event and no first finger down, the single-finger move is
        // refused and touchMode returns to 0.
        assertFalse(SceneDriver.touch(scene, MotionEvent.ACTION_MOVE, 200, 240));
        assertEquals(0, scene.touchMode);
    }
}
