/*
 * Runs a Client against StandInPages on the configured screen and checks widgets by what they draw
 * and send. Drawn replaces the browser's Graphics and records each call as text, touches go in
 * through client.touch, and client.server.await waits for what reached the server. Each test logs
 * in first, and the client is stopped after each one. The tests cover the joystick's hit box,
 * colors and sent choice, and the minimap's cameras, frame, picture and drag handling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.backends.android.AndroidGL20;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import Platform.Browser.C_Canvas;

import stubs.StandInPages;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Client.SCREEN)
public class WidgetsTest {

    /** Keeps what the page draws: each call's name and numbers, in screen pixels. */
    static class Drawn extends Graphics {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void fillRect(float x, float y, float w, float h, int color) {
            // Coordinates are cut to ints and the color is shown in hex, such as cc999999, so
            // tests can match the strings exactly.
            calls.add("fill " + (int) x + "," + (int) y + " " + (int) w + "x" + (int) h + " " + Integer.toHexString(color));
        }

        @Override
        public void drawQuad(String name, ImageData image, float x0, float y0, float x1, float y1,
                float x2, float y2, float x3, float y3) {
            // An image that is absent or not ready is still recorded, marked missing, so a test
            // can see the quad was asked for.
            calls.add("quad " + name + (image != null && image.isReady() ? "" : " missing"));
        }

        @Override
        public void drawFrame(ImageRef image, Widget widget) {
            calls.add("frame " + image.key + " " + widget.x + "," + widget.y + " " + widget.width + "x" + widget.height);
        }

        @Override
        public void drawTexture(float x0, float y0, float x1, float y1, float x2, float y2, float x3,
                float y3, int texture, float[] bounds) {
            // The current translation is added so these corners are in screen pixels like the
            // other calls.
            float tx = getTranslateX(), ty = getTranslateY();
            // the texture point of each corner, in Graphics' order; the top left's is kept
            float[][] corners = {{x0, y0, bounds[0], bounds[1]}, {x1, y1, bounds[2], bounds[1]},
                    {x2, y2, bounds[0], bounds[3]}, {x3, y3, bounds[2], bounds[3]}};
            float[] topLeft = corners[0];
            // The corner with the least x + y is the top left on screen; its texture point shows
            // whether the picture is flipped.
            for (float[] c : corners) if (c[0] + c[1] < topLeft[0] + topLeft[1]) topLeft = c;
            // Left and right come from the first two corners and top and bottom from the first and
            // third, which span the quad in Graphics' corner order.
            calls.add("texture " + texture + " " + (int) (Math.min(x1, x0) + tx) + "," + (int) (Math.min(y2, y0) + ty)
                    + " " + (int) (Math.max(x0, x1) + tx) + "," + (int) (Math.max(y0, y2) + ty)
                    + " top-left " + (int) topLeft[2] + "," + (int) topLeft[3]);
        }
    }

    private Client client;
    private Drawn drawn = new Drawn();

    @Before
    public void start() throws Exception {
        client = new Client(new StandInPages());
    }

    @After
    public void stop() throws Exception {
        client.stop();
    }

    @Test
    public void joystickFromTheServerTakesPressesMovesAndClicks() throws Exception {
        GameView view = client.login();
        // Drawing is recorded only from here on, after login.
        client.activity.browser.graphics = drawn;
        // the touches are the joystick's, also while the map view is locked awaiting the server
        client.activity.browser.lockView();
        // Kept to show that no touch reaches the scene's camera.
        float pitch = view.currentView.getCameraPitch();
        // 0.05, 0.05, 0.3 x 0.1 of 800 x 480 from the top left: 40,24 to 280,72
        client.touch(MotionEvent.ACTION_DOWN, 100, 48);
        assertTrue(view.joystick.isActive());
        // x 220 is in the right half of the 240-wide box, 160 to 280, which is the second of two
        // choices, as the 120-wide fill below shows.
        client.touch(MotionEvent.ACTION_MOVE, 220, 48);
        client.frame();
        // active grey (0.6), and the second choice selected
        assertEquals("[fill 40,24 240x48 cc999999, fill 160,24 120x48 ccffff00]", drawn.calls.subList(0, 2).toString());
        client.touch(MotionEvent.ACTION_UP, 220, 48);
        assertFalse(view.joystick.isActive());
        // Releasing sends the chosen index to the server as an IntValue under "lands": 1 is the
        // second choice.
        assertEquals(1, ((IntValue) client.server.await(EventCodes.idOf("lands"), 2000).operand).value);
        // The pitch is unchanged, so the drag never orbited the map view.
        assertEquals(pitch, view.currentView.getCameraPitch(), 1e-3f);

        // a press beside it leaves it idle
        client.touch(MotionEvent.ACTION_DOWN, 300, 48);
        assertFalse(view.joystick.isActive());
    }

    @Test
    public void minimapShowsTheMapInsideItsFrame() throws Exception {
        final CastleScene castle = (CastleScene) client.login().currentView;
        MapOverlay minimap = client.await(MapOverlay.class);
        final PerspectiveCamera own = castle.camera;
        // the castle's buildings and a sprite added to it keep the cameras they are drawn with,
        // and the castle's camera field at each draw
        final List<Camera> building = new ArrayList<Camera>(), sprite = new ArrayList<Camera>();
        final List<Camera> field = new ArrayList<Camera>();
        // Replacing unitLayer with a recorder catches every draw of the buildings and the camera
        // each draw used.
        castle.unitLayer = new NodeGroup(0) {
            @Override
            public void render(AndroidGL20 gl, Camera camera, Light light) {
                building.add(camera);
                field.add(castle.camera);
            }
        };
        castle.addFrontSprite(new NodeGroup(0) {
            @Override
            public void render(AndroidGL20 gl, Camera camera, Light light) {
                sprite.add(camera);
                field.add(castle.camera);
            }
        });
        client.activity.browser.graphics = drawn;
        client.frame();
        // the map view draws the buildings with its camera, the minimap with its own; the
        // minimap draws no front sprite and leaves the castle's camera in place
        assertEquals(Arrays.asList(own, minimap.mapView.camera), building);
        assertEquals(Arrays.asList(own), sprite);
        // Two building draws and one sprite draw all see own in the field, so the minimap's camera
        // is handed to render rather than set on the castle.
        assertEquals(Arrays.asList(own, own, own), field);
        // 160 x 160 at the top right; the picture inside the frame (from 70/512 of it), upright:
        // the frame's top left gets the picture's (GL rows go up)
        assertTrue(drawn.calls.contains("frame !frameBild.png 640,0 160x160"));
        // 70/512 of 160 is about 21.9, so the picture starts 21 pixels in: 640 + 21 = 661 and 0 +
        // 21 = 21; the list of calls is the failure message.
        assertTrue(drawn.calls.toString(), drawn.calls.contains("texture " + minimap.mapView.getTexture() + " 661,21 777,137 top-left 0,1"));
        // The map view renders 256 wide, larger than the frame it is shown in.
        assertEquals(256, minimap.mapView.getWidth());
    }

    @Test
    public void aDragOnTheMinimapIsItsScenesAlone() throws Exception {
        GameView view = client.login();
        MapOverlay minimap = client.await(MapOverlay.class);
        // Checks that the minimap's scene is the one C_Canvas holds as active before the drag.
        assertSame(minimap.mapView, C_Canvas.activeScene);
        float pitch = view.currentView.getCameraPitch();
        // 720,150 is inside the 640 to 800 by 0 to 160 frame, and the drag moves up in steps of 35
        // through 115, 80 and 45 to 10, all inside it.
        client.touch(MotionEvent.ACTION_DOWN, 720, 150);
        for (int y = 115; y >= 10; y -= 35) client.touch(MotionEvent.ACTION_MOVE, 720, y);
        client.touch(MotionEvent.ACTION_UP, 720, 10);
        // the castle scene beneath neither orbits nor picks a tile
        assertEquals(pitch, view.currentView.getCameraPitch(), 1e-3f);
        // Nothing of type SECTOR within 300 ms shows that no tile pick was sent.
        assertNull(client.server.await(StandInPages.SECTOR, 300));
    }
}
