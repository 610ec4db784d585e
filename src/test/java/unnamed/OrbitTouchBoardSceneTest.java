/*
 * Tests the world board OrbitTouchBoardScene on a board of 81 items shown as page "GT1ST3". It
 * covers picking a cell and handing its panel to the view, sending the cell's sector and a
 * direction, and sliding to the next board the server sends. It also checks the camera gestures
 * and their limits, the map tile keeping one texture across frames, the well and splash effects
 * following their tiles as the board slides, and a ProgressStroke that stays on its last cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrbitTouchBoardSceneTest {

    /** The panel of one board cell. */
    private static class Panel implements OverlayHandler {
        /**
         * Ignores events and reports zero limits; only its identity is checked, through
         * assertSame.
         */
        @Override public void process(Event event) { }
        @Override public int getHeightLimit() { return 0; }
        @Override public int getWidthLimit() { return 0; }
    }

    /**
     * Every cell gets an item of the same subtype, so any cell can carry a panel.
     */
    private static MapObject[] board(int subtype) {
        MapObject[] items = new MapObject[81];
        for (int i = 0; i < items.length; i++)
            items[i] = new MapObject(subtype, null);
        return items;
    }

    @Test
    public void pickAPointSendItChooseADirectionAndTheBoardChanges() throws Exception {
        SceneDriver.start();
        List<Event> sent = new ArrayList<Event>();
        GameView view = SceneDriver.showMap("GT1ST3", board(56), sent);
        OrbitTouchBoardScene scene = (OrbitTouchBoardScene) view.currentView;
        // the cells' panels
        MapObject[] items = scene.slots;
        // Each cell gets its own Panel, so assertSame can tell which cell's panel became the
        // handler.
        for (MapObject item : items)
            item.secondaryInfo.panel = new Panel();

        // off the board: nothing
        SceneDriver.tap(scene, 400, 5);
        assertNull(view.getInputHandler());
        // a tap on a point moves the selector there and hands its panel to the view
        float[] p = SceneDriver.screenPoint(scene, 3.5f, 0, 0);
        // World x = 3.5 is item 41, one cell next to the middle item 40 at the origin, so cells
        // are 3.5 apart.
        SceneDriver.tap(scene, p[0], p[1]);
        assertSame(items[41].secondaryInfo.panel, view.getInputHandler());
        assertTrue(sent.isEmpty());
        // a second tap on it sends its sector, 32 (column 32 % 16, row 32 / 16), and locks the view
        SceneDriver.tap(scene, p[0], p[1]);
        assertEquals(1, sent.size());
        assertEquals(0, ((Size) sent.get(0).operand).width);
        assertEquals(2, ((Size) sent.get(0).operand).height);
        assertTrue(Browser.instance.isLocked());
        // The lock is released here so that the direction tap below gets through.
        Browser.instance.unlockView();

        // the letter strip on the +x side is direction 3, which the view sends as 1
        p = SceneDriver.screenPoint(scene, 17, 0, 0);
        SceneDriver.tap(scene, p[0], p[1]);
        assertEquals(2, sent.size());
        assertEquals(1, ((IntValue) sent.get(1).operand).value);

        // The server's next board: the old pieces slide out, the parchment turns and the new ones
        // slide in; input stays locked until then.
        LayerSet map = new LayerSet();
        map.layers = view.map.layers;
        map.layers[2].items = board(57);
        // The new board arrives as a map event addressed to the view's own id and map event type.
        view.handleEvent(new Event(view.id, view.mapEventType, map));
        SceneDriver.frame(scene);
        assertTrue(Browser.instance.isLocked());
        assertNull(view.getInputHandler());
        // 1500 frames let the slide out, the turn and the slide in all finish, after which input
        // unlocks.
        SceneDriver.frames(scene, 1500);
        assertFalse(Browser.instance.isLocked());
        assertFalse(scene.skipAnimation);
        assertSame(map.layers[2].items, scene.slots);
    }

    @Test
    public void aHeldDragPansATurnTurnsTheCompassAPinchZooms() throws Exception {
        SceneDriver.start();
        List<Event> sent = new ArrayList<Event>();
        GameView view = SceneDriver.showMap("GT1ST3", board(56), sent);
        OrbitTouchBoardScene scene = (OrbitTouchBoardScene) view.currentView;

        // a held finger's drag pans: dragging up pulls the view back, as far as the border
        SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, 400, 300);
        SceneDriver.frames(scene, 700);
        SceneDriver.touch(scene, MotionEvent.ACTION_MOVE, 400, 200);
        SceneDriver.touch(scene, MotionEvent.ACTION_UP, 400, 200);
        // The pan stops at the border: 9 * 3.5 * 0.24 = 7.56 on z.
        assertEquals(9 * 3.5f * 0.24f, scene.getCameraCentre().z, 1e-3f);
        assertEquals(0, scene.getCameraCentre().x, 1e-3f);
        assertEquals(45, scene.getCameraPitch(), 1e-3f);
        assertTrue(sent.isEmpty());

        // turning the board, as far as 110 degrees, turns the compass
        SceneDriver.drag(scene, 790, 240, 0, 240);
        SceneDriver.frame(scene);
        assertEquals(110, scene.getCameraYaw(), 1e-3f);
        // The compass heading is the yaw in radians: 110 * π / 180 ≈ 1.9199.
        assertEquals(110 * 0.017453292f, view.heading, 1e-5f);

        // a pinch zooms between the radius limits
        SceneDriver.twoFingers(scene, 100, 240, 700, 240, 280, 0, -280, 0);
        assertEquals(scene.getFarPlane(), scene.getCameraRadius(), 1e-3f);
        // the zoom steps average the last three span changes, so a second gesture finishes it
        for (int i = 0; i < 2; i++)
            SceneDriver.twoFingers(scene, 300, 240, 500, 240, -250, 0, 250, 0);
        assertEquals(scene.getNearPlane(), scene.getCameraRadius(), 1e-3f);

        // a pinch whose second finger is lost leaves the view as it is
        float radius = scene.getCameraRadius();
        SceneDriver.touch(scene, MotionEvent.ACTION_DOWN, 300, 240);
        SceneDriver.touch2(scene, MotionEvent.ACTION_POINTER_DOWN, 300, 240, 500, 240);
        // A single-finger move after the second finger came down must change neither the radius
        // nor the centre.
        SceneDriver.touch(scene, MotionEvent.ACTION_MOVE, 100, 240);
        assertEquals(radius, scene.getCameraRadius(), 1e-3f);
        assertEquals(0, scene.getCameraCentre().x, 1e-3f);
    }

    @Test
    public void theBoardsMapTileStepsItsFramesOnItsOneTexture() throws Exception {
        SceneDriver.start();
        MapTile tile = (MapTile) AppContext.getResourceManager().getNodeByName("maptile");
        int texture = tile.getShaderState().getTextureId();
        for (int step = 0; step < 4; step++) {
            tile.setFrame(step);
            assertEquals(texture, tile.getShaderState().getTextureId());
        }
    }

    @Test
    public void wellAndSplashStayOnTheirTilesAsTheBoardSlidesAndAStrokeStopsAtItsLastCell() throws Exception {
        SceneDriver.start();
        MapObject[] items = board(56);
        // Items 105 and 103 sit in cells 40 and 41, and they become overlay children 0 and 1: the
        // well and the splash.
        items[40] = new MapObject(105, null);
        items[41] = new MapObject(103, null);
        OrbitTouchBoardScene scene = (OrbitTouchBoardScene) SceneDriver.showMap("GT1ST3", items, new ArrayList<Event>()).currentView;
        // the pieces slide out: the well and the splash shrink in height, the well's vortex
        // 0.58 times that above it, the splash's rings once that
        scene.onSurfaceLost();
        // After 100 frames the effects are partway through shrinking, so their height scale is
        // below 1.
        SceneDriver.frames(scene, 100);
        SceneNode well = scene.overlay.children.get(0);
        // innerSwirl is private, so it is read by reflection.
        Field swirl = EnergyWellEffect.class.getDeclaredField("innerSwirl");
        swirl.setAccessible(true);
        Transform vortex = (Transform) swirl.get(well);
        assertTrue(vortex.getScale(Axis.Y) < 1);
        assertEquals(well.getTransform().getPosition(Axis.Y) + 0.58f * vortex.getScale(Axis.Y), vortex.getPosition(Axis.Y), 1e-4f);
        SceneNode splash = scene.overlay.children.get(1);
        Field rings = EnergySplashEffect.class.getDeclaredField("ringOffsets");
        rings.setAccessible(true);
        Transform ring = ((Transform[]) rings.get(splash))[0];
        assertEquals(splash.getTransform().getPosition(Axis.Y) + splash.getTransform().getScale(Axis.Y), ring.getPosition(Axis.Y), 1e-4f);

        // a stroke on its last cell stays there
        ProgressStroke stroke = new ProgressStroke(4, 4, true);
        // Waiting 30 ms and updating the timer lets time pass, yet advance(true) must return false
        // because the stroke is already on its last cell.
        Thread.sleep(30);
        GameUtils.updateTimer();
        assertFalse(stroke.advance(true));
    }
}
