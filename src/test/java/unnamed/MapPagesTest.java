/*
 * Runs whole pages through a Client talking to StandInPages. Login shows the castle scene, a
 * joystick tap at (220, 48) shows the lands OrbitScene, and a tap on the tower shows the board
 * OrbitTouchBoardScene. Each scene must show the map layer the server sent (layer 0, 1 and 2 in
 * turn). Taps are checked for the events they send back: sectors, the board change and compass
 * directions. Private scene state is read by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StandInPages;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Client.SCREEN)
public class MapPagesTest {

    private Client client;

    @Before
    public void start() throws Exception {
        client = new Client(new StandInPages());
    }

    @After
    public void stop() throws Exception {
        client.stop();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so the field must be declared there
     * and not on a superclass.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private void goToBoard(GameView lands) throws InterruptedException {
        // Pitch 70 and radius 60 bring the tower into view; one frame is drawn so the tap at its
        // world point (25.36, 16.4, -53) hits it.
        lands.currentView.setCameraPitch(70);
        lands.currentView.setCameraRadius(60);
        client.frame();
        client.tap(lands.currentView, 25.36f, 16.4f, -53.0f);
        client.awaitScene(OrbitTouchBoardScene.class);
    }

    @Test
    public void castlePageTakesSectorsItemUpdatesAndSkins() throws Exception {
        GameView view = client.login();
        CastleScene castle = (CastleScene) view.currentView;
        assertSame(view.map.layers[0].items, castle.slots);
        assertEquals(1, castle.slots[0].subtype);

        // the skin DATA the server sends after the page
        for (int i = 0; i < 200 && (Integer) field(field(castle, "keaSwitch"), "colorIndex") != 2; i++) Thread.sleep(10);
        assertEquals(2, field(field(castle, "keaSwitch"), "colorIndex"));

        // a tap on a tile sends its sector; the server's update builds on it
        int tile = 24;
        // Tile 24 is tapped at its world position from TileLayout, and the picking circle must
        // move to that x and z with depth testing on.
        float[] at = TileLayout.getPosition(tile).getValues();
        client.tap(castle, at[0], at[1], at[2]);
        assertTrue(castle.pickingCircle.getShaderState().getDepthEnabled());
        assertEquals(at[0], castle.pickingCircle.getTransform().getValues()[0], 1e-3f);
        assertEquals(at[2], castle.pickingCircle.getTransform().getValues()[2], 1e-3f);
        Size sector = (Size) client.server.await(StandInPages.SECTOR, 2000).operand;
        // Offset is tile 24's cumulative row offset in a row width of 7. The sector's width is
        // offset % 16 and its height is offset / 16, and the server's update lands on slot offset
        // % 49.
        int offset = SquareGrid.cumulativeRowOffset(tile, 7);
        assertEquals(offset % 16, sector.width);
        assertEquals(offset / 16, sector.height);
        // Waits for both signs that the update was applied: the slot's subtype becomes 5 and the
        // browser is unlocked again.
        for (int i = 0; i < 200 && (castle.slots[offset % 49].subtype != 5 || client.activity.browser.isLocked()); i++) Thread.sleep(10);
        assertEquals(5, castle.slots[offset % 49].subtype);
        assertNotNull(((NodeGroup) field(castle, "unitLayer")).getChild(offset % 49));
        assertFalse(client.activity.browser.isLocked());
    }

    @Test
    public void aPauseEndsTheTouchUnderWay() throws Exception {
        CastleScene castle = (CastleScene) client.login().currentView;
        client.touch(MotionEvent.ACTION_DOWN, 400, 300);
        // A finger down puts the castle in touchMode 1; pause then resume must bring it back to 0
        // so no gesture survives the pause.
        assertEquals(1, castle.touchMode);
        client.controller.pause().resume();
        assertEquals(0, castle.touchMode);
    }

    @Test
    public void landsAndBoardPagesShowTheirScenes() throws Exception {
        client.login();
        // the joystick's "lands" choice
        client.tap(220, 48);
        GameView lands = client.awaitScene(OrbitScene.class);
        assertSame(lands.map.layers[1].items, lands.currentView.slots);
        assertEquals(56, lands.currentView.slots[0].subtype);

        // the tower (in view once the camera is tilted) sends GT1MAP, and the world board follows
        goToBoard(lands);
        // The map-change event is found by type EventCodes.defaultAttributes with no wait, because
        // the tap has already sent it.
        assertEquals(StandInPages.GO_MAP, client.server.await(EventCodes.defaultAttributes, 0).target);
        GameView board = client.awaitScene(OrbitTouchBoardScene.class);
        assertSame(board.map.layers[2].items, board.currentView.slots);
        assertEquals(91, board.currentView.slots[0].subtype);
    }

    @Test
    public void aBoardCellsPanelTakesTheMapViewsEvents() throws Exception {
        client.login();
        client.tap(220, 48);
        goToBoard(client.awaitScene(OrbitScene.class));
        GameView board = client.awaitScene(OrbitTouchBoardScene.class);
        // a cell with no panel, then the middle one, whose item holds a panel
        client.tap(board.currentView, 3.5f, 0, 0);
        assertNull(board.getInputHandler());
        // Slot 40 is the cell at the world origin; its item's secondaryInfo.panel becomes the
        // view's input handler.
        client.tap(board.currentView, 0, 0, 0);
        MapOverlay panel = (MapOverlay) board.currentView.slots[40].secondaryInfo.panel;
        assertSame(panel, board.getInputHandler());
        // the view's paint paints it; an input event reaches it only within its size
        WidgetsTest.Drawn drawn = new WidgetsTest.Drawn();
        client.activity.browser.graphics = drawn;
        client.frame();
        assertTrue(drawn.calls.toString(), drawn.calls.contains("frame !frameBild.png 0,0 480x480"));
        // A PAINT input at x = 480 lies within the panel's 480-wide frame and repaints it, while
        // 481 is outside and draws nothing.
        for (int x : new int[] {480, 481}) {
            drawn.calls.clear();
            Event input = new Event(EventCodes.INPUT_TARGET, EventCodes.PAINT, null);
            input.browser = client.activity.browser;
            input.x = x;
            board.handleEvent(input);
            assertEquals(x == 480, drawn.calls.contains("frame !frameBild.png 0,0 480x480"));
        }
    }

    @Test
    public void compassSendsTheDirectionUnderThePress() throws Exception {
        client.login();
        client.tap(220, 48);
        goToBoard(client.awaitScene(OrbitScene.class));
        client.frame();
        // the compass: radius 480 / 6 = 80, centre 88 from the right and bottom edges
        assertTrue(GameView.isInsideCompass(712, 392));
        // (100, 240) is far outside the compass, so no direction is sent within 300 ms.
        client.tap(100, 240);
        assertNull(client.server.await(StandInPages.DIRECTION, 300));
        // left of the centre: while pressed, the compass shows that direction's frame
        WidgetsTest.Drawn drawn = new WidgetsTest.Drawn();
        client.activity.browser.graphics = drawn;
        // 30 px left of the centre is well inside the radius of 80.
        client.touch(MotionEvent.ACTION_DOWN, 712 - 30, 392);
        client.frame();
        assertTrue(drawn.calls.toString(), drawn.calls.contains("quad !compass2.png"));
        client.touch(MotionEvent.ACTION_UP, 712 - 30, 392);
        // Releasing the press sends direction 2, matching the compass2 frame drawn while it was
        // held, and the lands scene comes back.
        assertEquals(2, ((IntValue) client.server.await(StandInPages.DIRECTION, 2000).operand).value);
        client.awaitScene(OrbitScene.class);
    }
}
