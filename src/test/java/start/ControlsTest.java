/*
 * Drives the README's controls example through the running program. DeviceMedia and MainActivity
 * are set up, and the GL renderer callbacks are called by hand. A scene gets a joystick, a drag
 * pad, a crosshair and an aim button, all registered on the activity's TouchDispatcher. These
 * controls feed a RobotPlayer and an AimController, whose arm and leg read the pad and the
 * joystick, and both share one target list. Each test builds MotionEvents in surface pixels
 * counted from the bottom and dispatches them through the activity, then frame() advances time and
 * runs the program's frame, the aim update and the scene resize in that order.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLU;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.DeviceMedia;

import unnamed.AimButton;
import unnamed.AimController;
import unnamed.Anchor;
import unnamed.AnalogArm;
import unnamed.Axis;
import unnamed.BobbingLeg;
import unnamed.BounceEffect;
import unnamed.BoundingSphere;
import unnamed.Camera;
import unnamed.CrosshairWidget;
import unnamed.DragPad;
import unnamed.GameUtils;
import unnamed.ModelNode;
import unnamed.OrbitTouchScene;
import unnamed.PointRotationY;
import unnamed.RawModelLoader;
import unnamed.RobotPlayer;
import unnamed.SceneDriver;
import unnamed.SceneNode;
import unnamed.TouchDispatcher;
import unnamed.VirtualJoystick;

/**
 * The README's controls example on the running program: touches go into MainActivity, and frames
 * run as the GL thread runs them, with the scene drawn in each.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private MainActivity activity;
    private View surface;
    private OrbitTouchScene scene;
    /**
     * Shared by the robot and the aim controller, so a hit by either one lands on the same target.
     */
    private ArrayList<SceneNode> targets = new ArrayList<SceneNode>();
    private ModelNode target;

    private VirtualJoystick walk;
    private DragPad pad;
    private CrosshairWidget fire;
    private AimButton marker;
    private RobotPlayer robot;
    private AnalogArm arm;
    private AimController aim;

    @Before
    public void wireTheExample() throws InterruptedException {
        // Installed on the application before the activity is built, so the activity's creation
        // already finds the media layer in place.
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        SceneDriver.noServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SceneDriver.awaitModels();
        // The content view's first child is the surface that touches are placed on; touch() and
        // touch2() offset every event by its window location.
        surface = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric starts no GL thread, so the renderer callbacks are called here in a GL
        // thread's order; onSurfaceChanged sets the viewport that Camera.getViewport() returns,
        // which every touch's y flip reads.
        activity.frames.onSurfaceCreated(null, null);
        activity.frames.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        activity.frames.onDrawFrame(null);
        scene = new OrbitTouchScene();
        // The scene camera sits above and behind, looking at (0, 10, -20);
        // aimButtonPlacesTheMarker projects through its view matrix.
        scene.camera.position.set(20, 40, 40);
        scene.camera.target.set(0, 10, -20);
        // A target straight ahead of both the robot's and the turret's aim.
        target = new RawModelLoader().loadModel("lazer");
        // Centre (0, 10, -30), radius 10, so on the centre line its near face is at z = -20, the
        // point a ray along -Z at height 10 meets.
        target.setBounds(new BoundingSphere(new float[] {0, 10, -30}, 10));
        targets.add(target);

        // The README's example.
        walk = new VirtualJoystick(120, 120, 10, 10, Anchor.LowerLeft, VirtualJoystick.MODE_FREE);
        // A 160 square anchored upper right has its centre 80 pixels in from the right and top
        // edges, where the pad tests press.
        pad = new DragPad(scene.camera, 160, 160, Anchor.UpperRight);
        // Its centre works out to 10 + 80 / 2 = 50 in from the right and from the bottom, the
        // point (width - 50, 50) the crosshair tests press.
        fire = new CrosshairWidget(80, 80, 10, 10, Anchor.LowerRight);
        marker = new AimButton(48, 48);
        // The listeners go onto the activity's own dispatcher, reached through the static
        // MainActivity.instance, so touches dispatched to the activity reach them.
        TouchDispatcher touch = MainActivity.instance.touchDispatcher;
        touch.addListener(walk);
        touch.addListener(pad);
        touch.addListener(fire);
        touch.addListener(marker);

        robot = new RobotPlayer();
        // One joystick fills both the forward and strafe slots, so a straight-up drag moves only
        // along the heading and leaves X unchanged.
        robot.setInput(RobotPlayer.SLOT_FORWARD, walk);
        robot.setInput(RobotPlayer.SLOT_STRAFE, walk);
        robot.setInput(RobotPlayer.SLOT_FIRE, fire);
        robot.setInput(RobotPlayer.SLOT_MARKER, marker);
        robot.setTargets(targets);

        // The arm turns with the pad and the leg moves with the joystick; the aim controller takes
        // the arm through setRobot and the leg through setArm, so pad drags turn the aim rig and
        // joystick drags carry it.
        arm = new AnalogArm("robothead");
        arm.setInput(pad);
        BobbingLeg leg = new BobbingLeg("robothead");
        leg.setInput(walk);
        aim = new AimController();
        aim.setRobot(arm);
        aim.setArm(leg);
        aim.setFireInput(fire);
        aim.setMarker(marker);
        aim.setTargets(targets);

        // Both are front sprites of the scene; the frame below gives the aim controller one camera
        // update before any test touches.
        scene.addFrontSprite(robot);
        scene.addFrontSprite(aim);
        frame();
    }

    /** One frame, some milliseconds after the last: the program's frame, and the scene's. */
    private void frame() {
        try {
            // The 20 ms sleep makes the game timer advance between frames, so a frame's elapsed
            // time is above zero, which joystickDragWalksTheRobot relies on.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The program's frame runs first, then the aim controller is updated with the scene
        // camera, then the scene is resized to the renderer's GL state.
        activity.frames.onDrawFrame(null);
        aim.update(scene.camera);
        scene.resize(activity.renderer.gl);
    }

    /** Dispatches a touch at surface pixel x and y counted up from the surface's bottom. */
    private boolean touch(int action, float x, float y) {
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The window y flips the upward count: with a 480-pixel viewport, y = 70 becomes the
        // surface top plus 410. The event has one pointer and meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + Camera.getViewport()[3] - y, 0);
        return activity.dispatchTouchEvent(event);
    }

    @Test
    public void joystickDragWalksTheRobot() {
        // The stick's base sits at (70, 70); its radius is 48.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 70, 70));
        // 80 pixels straight up from the base is farther than the radius of 48, so the stick is at
        // full forward deflection with no sideways part.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 70, 150));
        // The timer time elapsed across the frame is what the movement is scaled by.
        long before = GameUtils.getTimerMillis();
        frame();
        long ms = GameUtils.getTimerMillis() - before;

        // Full stick forward: 0.012 units a millisecond along the heading.
        assertTrue(ms > 0);
        // Forward is -Z here: at 0.012 a millisecond, a 20 ms frame would put the robot at z =
        // -0.24.
        assertEquals(-0.012f * ms, robot.getTransform().getPosition(Axis.Z), 1e-4f);
        assertEquals(0f, robot.getTransform().getPosition(Axis.X), 1e-4f);
        // The leg carries the turret rig the same way, 0.017 units a millisecond.
        assertEquals(-0.017f * ms, aim.getAimRotation().getPosition(Axis.Z), 1e-4f);
    }

    @Test
    public void dragPadMovesTheArm() {
        int[] viewport = Camera.getViewport();
        // The pad's centre, 80 in from the right and top edges.
        float x = viewport[2] - 80, y = viewport[3] - 80;
        assertTrue(touch(MotionEvent.ACTION_DOWN, x, y));
        // A drag of 50 pixels to the left with no vertical part.
        assertTrue(touch(MotionEvent.ACTION_MOVE, x - 50, y));
        frame();

        // 50 pixels left turn the rig 0.3 degrees a pixel; the arm faces back from it.
        assertEquals(15f, aim.getAimRotation().getRotation(Axis.Y), 1e-4f);
        // The arm's rotation is the rig's plus 180: 15 + 180 = 195.
        assertEquals(195f, arm.getTransform2().getRotation(Axis.Y), 1e-4f);
    }

    /** A two-finger event: pointer ids 0 and 1 (or only 1), at surface pixels counted up. */
    private boolean touch2(int action, float... xy) {
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        // Each pointer takes two numbers, x then y.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids are i + 2 - count: with two pointers they are 0 and 1, and with one pointer the
            // id is 1, so a lone pointer is always the second finger.
            ids[i].id = i + 2 - count;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + xy[2 * i];
            // The same bottom-up flip as touch() uses.
            coords[i].y = at[1] + Camera.getViewport()[3] - xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The remaining arguments of obtain are meta state, button state, x and y precision of 1,
        // then device, edge flags, source and flags, all 0.
        return activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void secondFingerKeepsItsControlAfterTheFirstLifts() {
        int[] viewport = Camera.getViewport();
        float x = viewport[2] - 80, y = viewport[3] - 80;
        // Finger id 0 presses the joystick.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 70, 70));
        // Pointer index 1 is shifted into the action, so finger id 1 comes down on the pad while
        // id 0 stays on the joystick.
        assertTrue(touch2(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 70, 70, x, y));
        // No index is shifted in, so index 0, finger id 0 on the joystick, is the one that lifts.
        assertTrue(touch2(MotionEvent.ACTION_POINTER_UP, 70, 70, x, y));
        // Now the pad's finger is the event's only pointer, at index 0.
        assertTrue(touch2(MotionEvent.ACTION_MOVE, x - 50, y));
        frame();

        assertEquals(15f, aim.getAimRotation().getRotation(Axis.Y), 1e-4f);
        // The joystick let go when its finger lifted, while the pad kept finger id 1.
        assertFalse(walk.isTouching());
    }

    @Test
    public void crosshairFires() throws InterruptedException {
        int[] viewport = Camera.getViewport();
        // The target has no effect before the shot.
        assertNull(target.getModifier());
        // The crosshair's centre, 50 from the right and 50 from the bottom.
        assertTrue(touch(MotionEvent.ACTION_DOWN, viewport[2] - 50, 50));
        // The frame lets the robot fire at the target straight ahead, which puts a BounceEffect on
        // it.
        frame();

        assertTrue(target.getModifier() instanceof BounceEffect);
        // The robot's bounce first sets the scale to its low bound, 3, then climbs at its rate
        // less a thousandth of its decay, 0.00975 a millisecond.
        target.setTransform(new PointRotationY(0, 10, -30, 0));
        GameUtils.updateTimer();
        target.getModifier().update(target.getTransform());
        long before = GameUtils.getTimerMillis();
        // At least 16 ms pass, so the climb term is clearly nonzero; for 16 ms the expected scale
        // is 3 + 0.156 = 3.156.
        Thread.sleep(16);
        GameUtils.updateTimer();
        target.getModifier().update(target.getTransform());
        assertEquals(3 + 0.00975f * (GameUtils.getTimerMillis() - before), target.getTransform().getScale(Axis.Y), 1e-4f);
    }

    @Test
    public void crosshairIsPressedOnlyWhileHeldOnIt() {
        float x = Camera.getViewport()[2] - 50;
        assertTrue(touch(MotionEvent.ACTION_DOWN, x, 50));
        // Moving 200 left and up leaves the crosshair's area, which releases the press while the
        // finger is still down.
        assertTrue(touch(MotionEvent.ACTION_MOVE, x - 200, 200));
        assertFalse(fire.getPressed());
        // Returning onto the crosshair presses it again within the same gesture.
        assertTrue(touch(MotionEvent.ACTION_MOVE, x, 50));
        assertTrue(fire.getPressed());
        // the system takes the gesture back, as when a parent view intercepts it
        touch(MotionEvent.ACTION_CANCEL, x, 50);
        assertFalse(fire.getPressed());
    }

    @Test
    public void aimButtonPlacesTheMarker() {
        // A second frame after setup's, so the aim controller has placed the marker.
        frame();

        // The turret's ray leaves 5 units above the arm and meets the front of the target's
        // sphere; the marker shows that point on screen, shrunk to show a hit.
        float y = arm.getTransform2().getPosition(Axis.Y) + 5;
        float[] expected = new float[3];
        // The ray runs along -Z at x = 0 and height y and meets the sphere at z = -30 + sqrt(100 -
        // (y - 10)^2); at y = 10 that is z = -20. gluProject turns that point into window pixels
        // through the scene's view and the camera's projection.
        GLU.gluProject(0, y, -30 + (float) Math.sqrt(100 - (y - 10) * (y - 10)), scene.camera.getViewMatrix(), 0,
                Camera.getProjectionMatrix(), 0, Camera.getViewport(), 0, expected, 0);
        float[] placed = marker.getSpriteTransform().getValues();
        // The marker's translation must match to within a hundredth of a pixel on both axes.
        assertEquals(expected[0], placed[0], 0.01f);
        assertEquals(expected[1], placed[1], 0.01f);
        assertEquals(0.75f, marker.getSpriteTransform().getScale(Axis.X), 0f);
    }

    @Test
    public void touchAControlClaimsStopsThereAndOthersGoOn() {
        final List<Integer> reached = new ArrayList<Integer>();
        // Records every event that reaches the surface itself and claims it.
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reached.add(event.getActionMasked());
                return true;
            }
        });

        // A press and release on the joystick: the control claims both, so neither reaches the
        // surface listener.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 70, 70));
        assertTrue(touch(MotionEvent.ACTION_UP, 70, 70));
        assertTrue(reached.isEmpty());

        // Half the width and 200 up lies on no control, so both events go on to the surface
        // listener, whose true return keeps the dispatch result true.
        assertTrue(touch(MotionEvent.ACTION_DOWN, Camera.getViewport()[2] / 2, 200));
        assertTrue(touch(MotionEvent.ACTION_UP, Camera.getViewport()[2] / 2, 200));
        assertEquals(2, reached.size());
    }

    @Test
    public void removedControlGetsNoTouch() {
        // Only walk is unregistered; the other controls stay on the dispatcher.
        activity.touchDispatcher.removeListener(walk);

        // Called on the dispatcher directly with raw coordinates, so y is flipped against the
        // viewport but not offset by the surface's window position; false means no remaining
        // control claimed a touch at the joystick's base.
        assertFalse(activity.touchDispatcher.onTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 70, Camera.getViewport()[3] - 70, 0)));
        assertFalse(walk.isTouching());
    }
}
