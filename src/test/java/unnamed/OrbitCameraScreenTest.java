/*
 * Drives OrbitCameraScreen on the GLES shadow with SceneDriver gestures and checks the camera's
 * pitch, yaw, centre and radius. It covers orbit drags, two-finger pans and pinches, including the
 * zoomed mode entered once the radius reaches the near plane. A second test round-trips a LayerSet
 * through ObjectCodec and checks how items carrying jobs are set up in the scene.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.DeviceGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGLES20.class)
public class OrbitCameraScreenTest {

    /**
     * Animations such as zooming in and out need several frames to finish, so this steps the scene
     * count times.
     */
    private static void frames(Scene scene, int count) {
        for (int i = 0; i < count; i++)
            SceneDriver.frame(scene);
    }

    @Test
    public void orbitsPansPinchesAndZoomsIntoAndOutOfTheFocus() throws Exception {
        SceneDriver.start();
        // a caller shows it as a map view's scene
        OrbitCameraScreen scene = new OrbitCameraScreen(new MapObject[49], true);
        // The scene is set as currentView of a shown map so it runs the way a page does; both item
        // arrays are empty.
        SceneDriver.showMap("GT1ST0", new MapObject[49], new ArrayList<Event>()).currentView = scene;
        frames(scene, 1);

        // Dragging up and across a long way turns the camera and stops the pitch at 70.
        SceneDriver.drag(scene, 700, 400, 200, 0);
        assertEquals(70, scene.getCameraPitch(), 1e-3f);
        assertNotEquals(0, scene.getCameraYaw(), 1e-3f);

        // Two fingers moving down together pull the ground towards the viewer: the centre moves
        // straight ahead, and the view keeps its offset from it.
        float aheadX = scene.camera.target.x - scene.camera.position.x;
        // The camera's forward direction on the ground (x, z), used below to check which way the
        // pan moved.
        float aheadZ = scene.camera.target.z - scene.camera.position.z;
        SceneDriver.twoFingers(scene, 300, 240, 500, 240, 0, 80, 0, 80);
        Vector32 centre = scene.getCameraCentre();
        // A positive dot product with the forward direction means the centre moved ahead, and a
        // zero cross product means it did not move sideways.
        assertTrue(centre.x * aheadX + centre.z * aheadZ > 0);
        assertEquals(0, centre.x * aheadZ - centre.z * aheadX, 1e-3f);
        assertEquals(scene.getCameraRadius(), Vector32.distance(scene.camera.position, centre), 1e-3f);

        // Spreading them far takes the radius to the near plane and on into the zoomed mode: the
        // view moves to the pick square at the origin, 7.5 away.
        SceneDriver.twoFingers(scene, 300, 240, 500, 240, -200, 0, 200, 0);
        assertEquals(scene.getNearPlane(), scene.getCameraRadius(), 1e-3f);
        // 25 frames let the move into the zoomed mode finish.
        frames(scene, 25);
        assertEquals(0, scene.camera.target.x, 1e-3f);
        assertEquals(0, scene.camera.target.z, 1e-3f);
        assertEquals(7.5f, Vector32.distance(scene.camera.position, scene.camera.target), 1e-3f);
        // In the zoomed mode a drag keeps that distance.
        SceneDriver.drag(scene, 400, 240, 200, 240);
        assertEquals(7.5f, Vector32.distance(scene.camera.position, scene.camera.target), 1e-3f);

        // Closing the fingers by more than 9% of the height animates back out.
        SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, 300, 240);
        SceneDriver.touch2(scene, MotionEvent.ACTION_POINTER_DOWN, 300, 240, 500, 240);
        // The span shrinks from 200 to 140 px, a close of 60 px.
        SceneDriver.touch2(scene, MotionEvent.ACTION_MOVE, 330, 240, 470, 240);
        SceneDriver.touch2(scene, MotionEvent.ACTION_POINTER_UP, 330, 240, 470, 240);
        SceneDriver.touch(scene, MotionEvent.ACTION_UP, 330, 240);
        frames(scene, 25);
        assertTrue(Vector32.distance(scene.camera.position, scene.camera.target) > 7.5f);
        // back in the overview, the camera orbits the pan point at the radius
        SceneDriver.drag(scene, 400, 240, 460, 240);
        // centre was recorded before zooming in, so the orbit must still be around that pan point.
        assertEquals(centre.x, scene.camera.target.x, 1e-3f);
        assertEquals(centre.z, scene.camera.target.z, 1e-3f);
        assertEquals(scene.getCameraRadius(), Vector32.distance(scene.camera.position, scene.camera.target), 1e-3f);
        // and a closing pinch zooms out, smoothed with its own deltas only, not the spread's
        SceneDriver.twoFingers(scene, 300, 240, 500, 240, 30, 0, -30, 0);
        assertTrue(scene.getCameraRadius() > scene.getNearPlane());
    }

    @Test
    public void itemsReadFromTheServersMapArePlacedWithTheirJobs() throws Exception {
        SceneDriver.start();
        LayerSet map = new LayerSet();
        // The map has one layer of 49 items: item 0 plain, and item 3 with a job of type 2 and
        // total 5000.
        map.metadata = true;
        map.layers = new LayerSet.Layer[] {new LayerSet.Layer()};
        map.layers[0].items = new MapObject[49];
        map.layers[0].items[0] = new MapObject(1, null);
        MapObject.Job job = new MapObject.Job();
        job.type = 2;
        job.total = 5000;
        job.message = new MapObject(0, null);
        map.layers[0].items[3] = new MapObject(4, job);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Written and read back with the same flag byte 0, so the decoded map must match what was
        // built.
        ObjectCodec.writeObject(new DataWriter(bytes, (byte) 0), map);

        map = (LayerSet) ObjectCodec.readObject(new DataReader(new ByteArrayInputStream(bytes.toByteArray()), (byte) 0));
        // Built from the decoded items, the scene must queue item 3's job as its one pending
        // sprite with id 3, add one overlay group, and put the "wall" node in frontSprites.
        OrbitCameraScreen scene = new OrbitCameraScreen(map.layers[0].items, map.metadata);
        assertEquals(2, map.layers[0].items[3].primaryInfo.progress.type);
        assertEquals(1, scene.pendingSprites.size());
        assertEquals(3, scene.pendingSprites.get(0).getId());
        assertEquals(1, scene.overlay.groups.size());
        assertTrue(scene.frontSprites.contains(scene.gameData.getNodeByName("wall")));
    }
}
