/*
 * An on-screen joystick overlay built from a base sprite and a knob sprite, placed against a
 * screen corner or the centre and driven by TouchDispatcher. onTouchDown accepts touches inside
 * the base's hit box and starts tap tracking. onTouchDrag moves the knob by mode, keeping it near
 * the base centre, and onTouchUp applies the tap action and then the release behaviour of the move
 * mode. Callers read the result through the ratios, direction signs and consumeButtonPress.
 * updateLayout must run before the first drag, because only it positions the base.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class VirtualJoystick implements TouchRegion {
    private QuadSprite base;
    private QuadSprite knob;
    /**
     * Same size as the base, and recentred on it by every updateLayout.
     */
    private HitBox hitArea;
    /**
     * Started on touch down, fed each drag position, and asked on release whether the gesture was
     * a tap. It is built with a quarter of the width and 500.
     */
    private TapDetector tapDetector;

    private int buttonId;
    private Anchor anchor;
    /**
     * Largest distance the knob moves from the base centre along a clamped axis. Set once by
     * computeSizes.
     */
    private float radius;
    /**
     * Offsets are added at the left and bottom anchors and subtracted at the right and top
     * anchors, so they move the stick inward. At Center both are added, shifting it right and up.
     */
    private float offsetX;
    private float offsetY;

    /* Joystick mode */
    public static final byte MODE_FREE = 0;
    public static final byte MODE_HORIZONTAL = 1;
    public static final byte MODE_VERTICAL = 2;
    public static final byte MODE_DIAGONAL = 3;
    public static final byte MODE_RADIAL = 4;
    /**
     * The mode picks the knob size, the radius, the base texture id and how drags move the knob.
     */
    private byte mode = MODE_FREE;
    /**
     * Material ids for the base and the knob. setMode sets them, and the constructor reads them
     * once when it builds the sprites.
     */
    private int stickId;
    private float width;
    private float height;
    private float knobWidth;
    private float knobHeight;

    /* Action and movement mode */
    public static final byte ACTION_NONE = 0;
    public static final byte ACTION_TRIGGER = 1;
    public static final byte ACTION_RELEASE = 2;
    public static final byte ACTION_BOTH = 3;

    public static final byte MOVE_NONE = 0;
    public static final byte MOVE_X_AXIS = 1;
    public static final byte MOVE_Y_AXIS = 2;
    public static final byte MOVE_BOTH = 3;

    /**
     * Defaults are no tap action and MOVE_X_AXIS, which puts the knob back on the base
     * centre on release.
     */
    private byte actionMode = ACTION_NONE;
    private byte moveMode = MOVE_X_AXIS;
    /**
     * Set by a tap in ACTION_RELEASE or ACTION_BOTH mode, and cleared when consumeButtonPress
     * reads it.
     */
    private boolean buttonPressed = false;

    private boolean visible = true;
    /**
     * True from an accepted touch down until the release or a tap action.
     */
    private boolean touching = false;

    /* Constructor for joystick with fixed size */
    public VirtualJoystick(float width, float height, float offsetX, float offsetY, Anchor anchor, byte joystickMode) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.anchor = anchor;

        // Sizes and texture ids must be set before the sprites below are built, because the knob
        // size and both ids are read there.
        computeSizes(width, height, joystickMode);
        setMode(joystickMode);

        /* Create base sprite */
        base = new QuadSprite(width, height, 1.0f, 1.0f, null, false, false);
        // Depth testing is off and blending is on, so the overlay draws over the scene using its
        // texture alpha.
        base.getMesh().depthTest = false;
        base.getMesh().blending = true;
        base.getShaderState().setTextureId(stickId);

        // The knob is built after the base and render draws it second, so it appears on top of the
        // base.
        knob = new QuadSprite(knobWidth, knobHeight, 1.0f, 1.0f, null, false, false);
        knob.getMesh().depthTest = false;
        knob.getMesh().blending = true;
        knob.getShaderState().setTextureId(buttonId);

        hitArea = new HitBox();
        hitArea.setSize(width, height);
        tapDetector = new TapDetector(width * 0.25f, 500L);
    }

    /**
     * Example: a 200 by 80 horizontal stick gets an 80 by 80 knob and a radius of 80. A 120 by 120
     * free stick gets a 40 by 40 knob and a radius of 48. A mode outside these cases leaves the
     * radius and knob size at 0.
     */
    private void computeSizes(float width, float height, byte joystickMode) {
        switch (joystickMode) {
            case VirtualJoystick.MODE_HORIZONTAL:

                /* Equal sided knob */
                knobHeight = height;
                knobWidth = height;

                /* Restricted radius for horizontal movement */
                radius = 0.4f * width;

                break;

            case VirtualJoystick.MODE_VERTICAL:

                /* Equal sided knob */
                knobHeight = width;
                knobWidth = width;

                /* Restricted radius for vertical movement */
                radius = 0.4f * height;
                break;

            case VirtualJoystick.MODE_DIAGONAL:
            case VirtualJoystick.MODE_FREE:
            case VirtualJoystick.MODE_RADIAL:

                /* Knob a third of the joystick size */
                knobWidth = width / 3.0f;
                knobHeight = height / 3.0f;

                /* Full radius for radial movement */
                radius = 0.4f * width;
                break;
        }
    }

    /**
     * Places both sprites at the anchored centre, so a resize also returns the knob to rest.
     * Example: LowerRight in a 1280-wide viewport, with width 200 and offsetX 20, centres the base
     * at x 1160 (1280 - 100 - 20).
     */
    @Override
    public void updateLayout() {
        int[] viewport = Camera.getViewport();

        /* Position joystick */
        switch (anchor) {
            case Center:
                base.setTransform(new PointRotationY(viewport[2] / 2.0f + offsetX, viewport[3] / 2.0f + offsetY, 0.0f, 0.0f));
                knob.setTransform(new PointRotationY(viewport[2] / 2.0f + offsetX, viewport[3] / 2.0f + offsetY, 0.0f, 0.0f));
                break;

            case LowerLeft:
                base.setTransform(new PointRotationY(width / 2.0f + offsetX, height / 2.0f + offsetY, 0.0f, 0.0f));
                knob.setTransform(new PointRotationY(width / 2.0f + offsetX, height / 2.0f + offsetY, 0.0f, 0.0f));
                break;

            case LowerRight:
                base.setTransform(new PointRotationY(viewport[2] - width / 2.0f - offsetX, height / 2.0f + offsetY, 0.0f, 0.0f));
                knob.setTransform(new PointRotationY(viewport[2] - width / 2.0f - offsetX, height / 2.0f + offsetY, 0.0f, 0.0f));
                break;

            case UpperLeft:
                base.setTransform(new PointRotationY(width / 2.0f + offsetX, viewport[3] - height / 2.0f - offsetY, 0.0f, 0.0f));
                knob.setTransform(new PointRotationY(width / 2.0f + offsetX, viewport[3] - height / 2.0f - offsetY, 0.0f, 0.0f));
                break;

            case UpperRight:
                base.setTransform(new PointRotationY(viewport[2] - width / 2.0f - offsetX, viewport[3] - height / 2.0f - offsetY, 0.0f, 0.0f));
                knob.setTransform(new PointRotationY(viewport[2] - width / 2.0f - offsetX, viewport[3] - height / 2.0f - offsetY, 0.0f, 0.0f));
                break;
        }

        // The hit box follows the base, so touches are tested against the position just laid out.
        hitArea.setCenter(base.getTransform().getPosition(Axis.X), base.getTransform().getPosition(Axis.Y));
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera, Light light) {
        if (visible) {
            base.render(gl, camera, light);
            knob.render(gl, camera, light);
        }
    }

    /**
     * Always returns false. deltaX and deltaY are measured from the base centre, and only the
     * diagonal and radial modes use them.
     */
    @Override
    public boolean onTouchDrag(float touchX, float touchY) {
        tapDetector.trackMove(touchX, touchY);
        float baseX = base.getTransform().getPosition(Axis.X);
        float baseY = base.getTransform().getPosition(Axis.Y);
        float deltaX = touchX - baseX;
        float deltaY = touchY - baseY;
        float distance;

        switch (mode) {
            case VirtualJoystick.MODE_FREE:
                // Outside the radius the knob is put on the circle along the touch direction.
                // Example: base at 0,0, radius 48 and a touch at 60,80 give distance 100, ratios
                // 0.6 and 0.8, and a knob at 28.8, 38.4.
                distance = distanceFromBase(touchX, touchY);
                if (distance > radius) {
                    float ySquared = (touchY - baseY) * (touchY - baseY);
                    float yAbs = (float) Math.sqrt(ySquared);
                    float yOffsetRatio = yAbs / distance;

                    float xSquared = (touchX - baseX) * (touchX - baseX);
                    float xAbs = (float) Math.sqrt(xSquared);
                    float xOffsetRatio = xAbs / distance;

                    if (touchX > baseX)
                        knob.getTransform().setPosition(Axis.X, (xOffsetRatio * radius) + baseX);
                    else
                        knob.getTransform().setPosition(Axis.X, baseX - (xOffsetRatio * radius));

                    if (touchY > baseY)
                        knob.getTransform().setPosition(Axis.Y, (yOffsetRatio * radius) + baseY);
                    else
                        knob.getTransform().setPosition(Axis.Y, baseY - (yOffsetRatio * radius));
                } else
                    knob.getTransform().setPosition(touchX, touchY, 0.0f);
                break;

            case VirtualJoystick.MODE_HORIZONTAL:
                // Only X follows the touch, clamped to baseX plus or minus radius. Y keeps the
                // knob's earlier value.
                if (touchX > baseX + radius)
                    touchX = baseX + radius;

                if (touchX < baseX - radius)
                    touchX = baseX - radius;

                knob.getTransform().setPosition(Axis.X, touchX);
                break;

            case VirtualJoystick.MODE_VERTICAL:
                if (touchY > baseY + radius)
                    touchY = baseY + radius;

                if (touchY < baseY - radius)
                    touchY = baseY - radius;

                knob.getTransform().setPosition(Axis.Y, touchY);
                break;

            case VirtualJoystick.MODE_DIAGONAL:
                // Snaps to the vertical axis when |dx| is at most half of |dy|, and to the
                // horizontal axis when |dy| is at most half of |dx|. Example: a delta of 10, 30
                // snaps vertically, while 20, 30 fits neither test and leaves the knob where it
                // was.
                if (Math.abs(deltaX) <= Math.abs(deltaY) / 2.f) {
                    knob.getTransform().setPosition(Axis.Y, GameUtils.clampFloat(baseY - radius, baseY + radius, touchY));
                    knob.getTransform().setPosition(Axis.X, baseX);
                } else if (Math.abs(deltaY) <= Math.abs(deltaX) / 2.f) {
                    knob.getTransform().setPosition(Axis.X, GameUtils.clampFloat(baseX - radius, baseX + radius, touchX));
                    knob.getTransform().setPosition(Axis.Y, baseY);
                }
                break;

            case VirtualJoystick.MODE_RADIAL:
                // Dead zone. With radius 48, a drag with |dx| under 7.2 and |dy| under 16.8 leaves
                // the knob unchanged.
                if (Math.abs(deltaX) < 0.15f * radius && Math.abs(deltaY) < 0.35f * radius)
                    break;

                // The axis snap here uses a factor of 4, so more drags fall into the 45-degree
                // branch below.
                if (Math.abs(deltaX) <= Math.abs(deltaY) / 4.f) {
                    knob.getTransform().setPosition(Axis.Y, GameUtils.clampFloat(baseY - radius, baseY + radius, touchY));
                    knob.getTransform().setPosition(Axis.X, baseX);
                } else if (Math.abs(deltaY) <= Math.abs(deltaX) / 4.f) {
                    knob.getTransform().setPosition(Axis.X, GameUtils.clampFloat(baseX - radius, baseX + radius, touchX));
                    knob.getTransform().setPosition(Axis.Y, baseY);
                } else {
                    // Drags between the axes move the knob along a 45-degree line. Beyond the
                    // radius it sits at radius times sin 45 on each axis, about 33.9 for radius
                    // 48. Inside it, both axes take the larger of |dx| and |dy|: a delta of 20, 30
                    // with radius 48 puts the knob at 30, 30 from the base.
                    distance = distanceFromBase(touchX, touchY);

                    if (distance > radius) {
                        /* sin of 45 degrees */
                        float sinAngle = (float) Math.sin(0.7853981852531433);
                        if (touchX > baseX)
                            knob.getTransform().setPosition(Axis.X, baseX + (radius * sinAngle));
                        else
                            knob.getTransform().setPosition(Axis.X, baseX - (radius * sinAngle));

                        if (touchY > baseY)
                            knob.getTransform().setPosition(Axis.Y, (sinAngle * radius) + baseY);
                        else
                            knob.getTransform().setPosition(Axis.Y, baseY - (sinAngle * radius));
                    } else {
                        float maxDelta = Math.abs(deltaX);
                        float secondDelta = Math.abs(deltaY);
                        if (!(maxDelta > secondDelta))
                            maxDelta = secondDelta;

                        knob.getTransform().setPosition(deltaX > 0.0f ? baseX + maxDelta : baseX - maxDelta, deltaY > 0.0f ? maxDelta + baseY : baseY - maxDelta, 0.0f);
                    }
                }
                break;
        }

        return false;
    }

    /**
     * A tap runs the action mode first, so with ACTION_TRIGGER or ACTION_BOTH the knob is already
     * centred when the move mode is applied.
     */
    @Override
    public void onTouchUp(float touchX, float touchY) {
        if (tapDetector.isTap())
            applyActionMode();

        switch (moveMode) {
            case VirtualJoystick.MOVE_NONE:
                break;

            // Keeps the knob's distance but swings it onto the horizontal axis on its own side.
            // Example: a knob at 24, 32 from the base, distance 40, ends at 40, 0.
            case VirtualJoystick.MOVE_BOTH:
                float offset = getDistanceRatio() * radius;
                knob.getTransform().setPosition(Axis.X, offset * getDirectionX() + base.getTransform().getPosition(Axis.X));
                knob.getTransform().setPosition(Axis.Y, base.getTransform().getPosition(Axis.Y));
                break;

            case VirtualJoystick.MOVE_X_AXIS:
                knob.getTransform().setPosition(Axis.X, base.getTransform().getPosition(Axis.X));
                knob.getTransform().setPosition(Axis.Y, base.getTransform().getPosition(Axis.Y));
                break;

            // Same as MOVE_BOTH but onto the vertical axis, so a knob at 24, 32 ends at 0, 40.
            case VirtualJoystick.MOVE_Y_AXIS:
                offset = getDistanceRatio() * radius;
                knob.getTransform().setPosition(Axis.Y, offset * getDirectionY() + base.getTransform().getPosition(Axis.Y));
                knob.getTransform().setPosition(Axis.X, base.getTransform().getPosition(Axis.X));
                break;
        }

        touching = false;
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public void update() {
        base.update();
        knob.update();
    }

    /**
     * Reports a pending tap once: the first call after a tap returns true, and later calls return
     * false until the next tap.
     */
    public boolean consumeButtonPress() {
        boolean pressed = buttonPressed;
        buttonPressed = false;
        return pressed;
    }

    /**
     * Only the mode and ids change here. Radius and knob size keep the values from the
     * constructor's mode, and the sprites took their texture ids when built. An unknown mode keeps
     * the previous ids.
     */
    public void setMode(byte newMode) {
        mode = newMode;
        switch (mode) {
            case VirtualJoystick.MODE_FREE:
                stickId = AppContext.getMaterialManager().addMaterial("joystickfree");
                buttonId = AppContext.getMaterialManager().addMaterial("joystickbutton");
                break;
            case VirtualJoystick.MODE_HORIZONTAL:
                stickId = AppContext.getMaterialManager().addMaterial("joystick1");
                buttonId = AppContext.getMaterialManager().addMaterial("joystickbutton");
                break;
            case VirtualJoystick.MODE_VERTICAL:
                stickId = AppContext.getMaterialManager().addMaterial("joystick1");
                buttonId = AppContext.getMaterialManager().addMaterial("joystickbutton");
                break;
            case VirtualJoystick.MODE_DIAGONAL:
                stickId = AppContext.getMaterialManager().addMaterial("joystick2");
                buttonId = AppContext.getMaterialManager().addMaterial("joystickbutton");
                break;
            case VirtualJoystick.MODE_RADIAL:
                stickId = AppContext.getMaterialManager().addMaterial("joystick4");
                buttonId = AppContext.getMaterialManager().addMaterial("joystickbutton");
                break;
        }
    }

    public void setActionMode(byte mode) {
        actionMode = mode;
    }

    public void setMoveMode(byte mode) {
        moveMode = mode;
    }

    /**
     * A miss sets touching to false and returns false, so TouchDispatcher offers the touch to the
     * next region.
     */
    @Override
    public boolean onTouchDown(float mouseX, float mouseY) {
        touching = hitArea.contains(mouseX, mouseY);
        if (touching)
            tapDetector.begin(mouseX, mouseY);

        return touching;
    }

    /**
     * 0 at rest and 1 at the radius. Example: a knob at 24, 32 from the base with radius 48 gives
     * 40 / 48, about 0.83.
     */
    public float getDistanceRatio() {
        float baseX = base.getTransform().getPosition(Axis.X);
        float baseY = base.getTransform().getPosition(Axis.Y);
        float knobX = knob.getTransform().getPosition(Axis.X);
        float knobY = knob.getTransform().getPosition(Axis.Y);

        float xDiff = knobX - baseX;
        float yDiff = knobY - baseY;

        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff) / radius;
    }

    private float distanceFromBase(float x, float y) {
        float xPos = base.getTransform().getPosition(Axis.X);
        float yPos = base.getTransform().getPosition(Axis.Y);

        float xDiff = x - xPos;
        float yDiff = y - yPos;

        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * A knob exactly on the base centre gives +1, so the sign alone does not show rest; pair it
     * with a ratio.
     */
    public float getDirectionX() {
        return knob.getTransform().getPosition(Axis.X) >= base.getTransform().getPosition(Axis.X) ? 1.0f : -1.0f;
    }

    public float getDirectionY() {
        return knob.getTransform().getPosition(Axis.Y) >= base.getTransform().getPosition(Axis.Y) ? 1.0f : -1.0f;
    }

    /**
     * Signed offset measured in radii. Example: a knob 24 left of the base with radius 48 gives
     * -0.5.
     */
    public float getOffsetXRatio() {
        return (knob.getTransform().getPosition(Axis.X) - base.getTransform().getPosition(Axis.X)) / radius;
    }

    public float getOffsetYRatio() {
        return (knob.getTransform().getPosition(Axis.Y) - base.getTransform().getPosition(Axis.Y)) / radius;
    }

    /**
     * ACTION_TRIGGER recentres the knob, ACTION_RELEASE raises the button flag, and ACTION_BOTH
     * does both. Every mode, ACTION_NONE included, ends the touch.
     */
    private void applyActionMode() {
        switch (actionMode) {
            case VirtualJoystick.ACTION_TRIGGER:
                knob.getTransform().setPosition(Axis.X, base.getTransform().getPosition(Axis.X));
                knob.getTransform().setPosition(Axis.Y, base.getTransform().getPosition(Axis.Y));
                break;
            case VirtualJoystick.ACTION_RELEASE:
                buttonPressed = true;
                break;
            case VirtualJoystick.ACTION_BOTH:
                knob.getTransform().setPosition(Axis.X, base.getTransform().getPosition(Axis.X));
                knob.getTransform().setPosition(Axis.Y, base.getTransform().getPosition(Axis.Y));
                buttonPressed = true;
                break;
        }
        touching = false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
