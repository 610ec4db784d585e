/*
 * Checks that the orbit camera scene, driven as the program drives it, turns on a one-finger drag
 * and zooms on a two-finger spread. Frames and touches reach the scene through SceneDriver, which
 * routes them through the browser once the scene is the map view's current view. The first test
 * reads yaw, pitch and radius as a baseline after one frame, then compares them after each
 * gesture. The second test samples an orbit effect's written position twice, two milliseconds
 * apart, and checks how far it moved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.DeviceGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGLES20.class)
public class OrbitTouchSceneTest {

    @Test
    public void dragOrbitsAndPinchZoomsAroundTheOrigin() throws Exception {
        SceneDriver.start();
        // a caller shows it as a map view's scene
        OrbitTouchScene scene = new OrbitTouchScene();
        // Setting currentView on the returned view makes SceneDriver treat the scene as shown, so
        // later frames and touches go through the browser's paint and touch. The map gets an items
        // array of 49 null slots and a list that stays empty.
        SceneDriver.showMap("GT1ST0", new MapObject[49], new ArrayList<Event>()).currentView = scene;
        // Its update step runs in the first frame; until then it takes no touch.
        assertFalse(SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, 400, 240));
        // After this frame has run the update step, the camera angles read next serve as the
        // baseline for the drag.
        SceneDriver.frame(scene);
        float yaw = scene.getCameraYaw();
        float pitch = scene.getCameraPitch();

        // The drag runs in four equal steps of (-25, -35) from (400, 240) to (300, 100), then
        // lifts.
        SceneDriver.drag(scene, 400, 240, 300, 100);
        // The drag starts after the first step (25 px > 2.5% of 480); the rest turns the camera.
        assertEquals(yaw + 75 * 0.3f, scene.getCameraYaw(), 1e-3f);
        assertEquals(pitch + 105 * 20 / 75f, scene.getCameraPitch(), 1e-3f);
        // The camera stays on a sphere around the origin, so its distance from the origin equals
        // the reported radius.
        assertEquals(scene.getCameraRadius(), scene.camera.position.length(), 1e-3f);

        // Spreading the fingers by 50 px a step takes 5 off the radius each step.
        float radius = scene.getCameraRadius();
        // The fingers start 200 px apart and each moves 100 px outward in four steps of 25, so the
        // gap widens by 50 a step. Four steps × 5 = 20 off the radius.
        SceneDriver.twoFingers(scene, 300, 240, 500, 240, -100, 0, 100, 0);
        assertEquals(radius - 20, scene.getCameraRadius(), 1e-3f);
        assertEquals(radius - 20, scene.camera.position.length(), 1e-3f);
        // The radius stops at the near plane.
        SceneDriver.twoFingers(scene, 200, 240, 600, 240, -200, 0, 200, 0);
        // This spread asks for another 20 units, but the radius is held at the near plane distance
        // instead of going below it.
        assertEquals(scene.getNearPlane(), scene.getCameraRadius(), 1e-3f);
    }

    @Test
    public void anOrbitsWrittenPositionRunsOnAcrossTenSeconds() {
        // 0.0072 radians a millisecond on a radius of 5: 2 ms move it 0.072
        OrbitEffect orbit = new OrbitEffect(new Vector32(0, 1, 0), Axis.Y, 5.0f, 0.1f);
        // Sleeps until 1 ms before the next multiple of 10000 ms of uptime, so the two samples
        // taken 2 ms apart fall on either side of that boundary.
        SystemClock.sleep(10000 - SystemClock.uptimeMillis() % 10000 - 1);
        float[] before = new float[4];
        orbit.writePosition(before);
        SystemClock.sleep(2);
        float[] after = new float[4];
        orbit.writePosition(after);
        // Only x and z are compared, because the orbit runs about the Y axis.
        assertEquals(0.072f, (float) Math.hypot(after[0] - before[0], after[2] - before[2]), 1e-3f);
    }
}
