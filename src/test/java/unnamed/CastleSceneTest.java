/*
 * Tests the castle scene that SceneDriver.showMap builds from a four-item map, reading its private
 * unitLayer by reflection to see which slots have building nodes. Events the scene sends are
 * collected in sent, and several tests end by checking that the list stayed empty. The tests cover
 * the placement of buildings, wall and workers, orbit, pan and pinch zoom with their limits, and
 * touches that must do nothing. They also cover a job running to completion, a king dressed after
 * re-entry, and the positions of a tower's crystal and of walkers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastleSceneTest {
    /**
     * Filled by showMap with every event the scene sends.
     */
    private final List<Event> sent = new ArrayList<Event>();
    private GameView view;
    private CastleScene scene;

    /**
     * The castle page: a building, a worker spot whose build job leaves a subtype 2 building, a
     * subtype with no model, and a subtype of no known kind with a job.
     */
    @Before
    public void start() throws Exception {
        SceneDriver.start();
        // 49 slots, of which only the first four hold items.
        MapObject[] items = new MapObject[49];
        items[0] = new MapObject(1, null);
        MapObject.Job job = new MapObject.Job();
        // The same job object goes to slots 1 and 3; its message, subtype 2, is the item a
        // finished job leaves.
        job.total = 1000;
        job.message = new MapObject(2, null);
        items[1] = new MapObject(0, job);
        // Subtype 10 carries no job.
        items[2] = new MapObject(10, null);
        items[3] = new MapObject(45, job);
        view = SceneDriver.showMap("GT1ST0", items, sent);
        // showMap returns the view, and its current scene is the castle scene under test.
        scene = (CastleScene) view.currentView;
    }

    private NodeGroup buildings() throws Exception {
        // unitLayer is private, so it is read by reflection; its children are looked up by slot
        // index.
        Field f = CastleScene.class.getDeclaredField("unitLayer");
        f.setAccessible(true);
        return (NodeGroup) f.get(scene);
    }

    @Test
    public void itemsPlaceBuildingsWallAndWorkers() throws Exception {
        // Only slot 0's building gets a node; the worker spot and subtypes 10 and 45 get none at
        // first.
        assertNotNull(buildings().getChild(0));
        for (int i = 1; i < 4; i++)
            assertNull(buildings().getChild(i));
        // only the worker spot's job shows
        assertEquals(1, scene.pendingSprites.size());
        // The pending sprite's id is 1, the worker spot's slot.
        assertEquals(1, scene.pendingSprites.get(0).getId());
        SceneNode wall = scene.gameData.getNodeByName("wall");
        assertTrue(scene.frontSprites.contains(wall));
        int workers = 0;
        for (SceneNode node : scene.frontSprites) {
            if (node instanceof FrameCycleEffect)
                workers++;
        }
        // The FrameCycleEffect nodes among the front sprites are the workers, and four are placed.
        assertEquals(4, workers);

        // the server's map without the wall
        view.map.metadata = false;
        view.handleEvent(new Event(view.id, view.mapEventType, view.map));
        assertFalse(scene.frontSprites.contains(wall));
        assertNotNull(buildings().getChild(0));
    }

    @Test
    public void dragOrbitsLongPressPansPinchZooms() throws Exception {
        // A 460-pixel drag up stops at the pitch's upper limit of 70; the same drag down stops at
        // its lower limit of 13.
        SceneDriver.drag(scene, 400, 460, 400, 0);
        assertEquals(70, scene.getCameraPitch(), 1e-3f);
        SceneDriver.drag(scene, 400, 0, 400, 460);
        assertEquals(13, scene.getCameraPitch(), 1e-3f);

        // Fingers at x 100 and 700 each move 280 toward the other, so the span falls from 600 to
        // 40 and the zoom stops at the far plane.
        SceneDriver.twoFingers(scene, 100, 240, 700, 240, 280, 0, -280, 0);
        assertEquals(scene.getFarPlane(), scene.getCameraRadius(), 1e-3f);
        // high above the cloud layer the clouds show
        assertTrue(scene.gameData.getNodeByName("clouds").getShaderState().getDepthEnabled());
        // the zoom steps average the last three span changes, so a second gesture finishes it
        SceneDriver.twoFingers(scene, 300, 240, 500, 240, -250, 0, 250, 0);
        SceneDriver.twoFingers(scene, 300, 240, 500, 240, -250, 0, 250, 0);
        assertEquals(scene.getNearPlane(), scene.getCameraRadius(), 1e-3f);
        // The camera's actual distance to its target follows the radius.
        assertEquals(scene.getNearPlane(), Vector32.distance(scene.camera.position, scene.camera.target), 1e-3f);
        assertFalse(scene.gameData.getNodeByName("clouds").getShaderState().getDepthEnabled());

        // a held finger shows the marker after 250 ms, then its drag pans: dragging up pulls the
        // view back, so the ground stays under the finger; no orbit
        SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, 400, 300);
        // 270 ms is past the 250 ms hold, so the next frame shows the marker.
        Thread.sleep(270);
        SceneDriver.frame(scene);
        assertTrue(scene.longPressMarker.isActive());
        SceneDriver.frames(scene, 450);
        // A 100-pixel drag up while held pans instead of orbiting.
        SceneDriver.touch(scene, MotionEvent.ACTION_MOVE, 400, 200);
        SceneDriver.touch(scene, MotionEvent.ACTION_UP, 400, 200);
        Vector32 centre = scene.getCameraCentre();
        assertTrue(centre.z > 0);
        // A vertical drag leaves the centre's x at 0.
        assertEquals(0, centre.x, 1e-3f);
        assertEquals(13, scene.getCameraPitch(), 1e-3f);
        assertFalse(scene.longPressMarker.isActive());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aTapOffTheIslandOrAPinchLeftWithOneFingerDoesNothing() {
        // y = 5 is near the top edge, off the island: no event is sent and the browser stays
        // unlocked.
        SceneDriver.tap(scene, 400, 5);
        assertTrue(sent.isEmpty());
        assertFalse(Browser.instance.isLocked());

        float radius = scene.getCameraRadius();
        SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, 300, 240);
        // A second finger comes down 200 pixels from the first.
        SceneDriver.touch2(scene, MotionEvent.ACTION_POINTER_DOWN, 300, 240, 500, 240);
        SceneDriver.touch(scene, MotionEvent.ACTION_MOVE, 200, 240);
        // After a one-pointer move the touch mode is 0, so the two-pointer move that follows,
        // taking the span from 200 to 600, leaves the radius as it was.
        assertEquals(0, scene.touchMode);
        SceneDriver.touch2(scene, MotionEvent.ACTION_MOVE, 100, 240, 700, 240);
        assertEquals(radius, scene.getCameraRadius(), 1e-3f);
    }

    @Test
    public void aJobAnimatesItsProgressThenItsItemReplacesTheSlot() throws Exception {
        // The job shared by slots 1 and 3, read from slot 1's info.
        MapObject.Job job = scene.slots[1].primaryInfo.progress;
        SceneDriver.frames(scene, 100);
        // The job has done at least 100 of its 1000 but has not finished, so its sprite is still
        // pending.
        assertTrue(job.done >= 100 && job.done < job.total);
        assertEquals(1, scene.pendingSprites.size());
        // Enough more for the 1000 total: the pending sprite goes, slot 1 takes the message's
        // subtype 2, and slot 1 gets a building node.
        SceneDriver.frames(scene, 1000);
        assertEquals(0, scene.pendingSprites.size());
        assertEquals(2, scene.slots[1].subtype);
        assertNotNull(buildings().getChild(1));
    }

    @Test
    public void aSkinMessageAfterTheSceneIsEnteredAgainDressesTheKingItShows() {
        // reloaded models bring a new king, which the scene shows once entered again
        scene.gameData.loadGroup(1);
        scene.onEnter();
        SceneNode king = scene.gameData.getNodeByName("king");
        assertTrue(scene.frontSprites.contains(king));
        // A DATA event with a two-byte payload, sent to the view, rescales the king it shows to
        // 1.1 high.
        view.handleEvent(new Event(view.id, EventCodes.DATA, new BinaryData(new byte[] {0, 1})));
        assertEquals(1.1f, king.getTransform().getScale(Axis.Y), 1e-3f);
    }

    @Test
    public void aTowerAndWalkersKeepTheirPlaces() throws Exception {
        // a tower on tile 4, 0.19 high: its crystal sits 1.78 above the tile
        MapObject[] items = view.map.layers[0].items;
        // Subtype 101 in slot 4, sent to the view as a map update.
        items[4] = new MapObject(101, null);
        view.handleEvent(new Event(view.id, view.mapEventType, view.map));
        SceneDriver.frame(scene);
        // crystal is private to EnergyTowerEffect, so it is read from slot 4's node by reflection.
        Field crystal = EnergyTowerEffect.class.getDeclaredField("crystal");
        crystal.setAccessible(true);
        ModelNode node = (ModelNode) crystal.get(buildings().getChild(4));
        assertEquals(0.19f + 1.78f, node.getTransform().getPosition(Axis.Y), 1e-4f);

        // a walker on a path that only climbs stays above its start; one whose next waypoint is
        // where it stands keeps its heading
        Transform at = new PointRotationY(0, 0, 0, 0);
        // The path runs from (1, 0, 1) straight up to (1, 2, 1); after one update x is at the
        // path's 1, not the transform's starting 0.
        new CheckpointMovementAnimation(new float[][] {{1, 0, 1}, {1, 2, 1}}, 0).update(at);
        assertEquals(1, at.getPosition(Axis.X), 0);
        new CheckpointMovementAnimation(new float[][] {{1, 0, 1}, {1, 0, 1}}, 0).update(at);
        // Index 3 of the values, the heading checked here, is still 0 after a zero-length step.
        assertEquals(0, at.getValues()[3], 0);
    }
}
