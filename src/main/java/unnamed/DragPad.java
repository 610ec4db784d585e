/*
 * Turns finger drags inside an invisible screen area into accumulated movement that a caller
 * drains each frame. updateLayout places the area by anchor, and touch down tests against it. Each
 * drag then adds the change since the previous point, and takeDeltaX and takeDeltaY hand back the
 * total and zero it. It draws nothing and reports itself enabled.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class DragPad implements TouchRegion {
    private float lastX;
    private float lastY;
    private float deltaX;
    private float deltaY;
    private float angle;
    private float minAngle;
    private float maxAngle;
    private float centerAngle;
    private float sensitivity;
    private float deadZone;
    private float width;
    private float height;
    private Vector32 knobPos;
    private Vector32 basePos;
    private Vector32 offsetPos;
    private HitBox hitBox;
    private Anchor anchor;
    private boolean inside;
    private PerspectiveCamera camera;

    public DragPad(PerspectiveCamera camera, float width, float height, Anchor anchor) {
        deltaX = 0;
        deltaY = 0;
        angle = 0;
        minAngle = 45;
        maxAngle = 135;
        centerAngle = 90;
        sensitivity = 0.3f;
        deadZone = 15.0f;
        inside = false;
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.anchor = anchor;
        hitBox = new HitBox();
        hitBox.setSize(this.width, this.height);
        knobPos = new Vector32();
        basePos = new Vector32();
        basePos.set(Vector32.subtract(camera.position, camera.target));
        offsetPos = new Vector32();
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // The start point is recorded only for a touch inside the area, and the result tells the
        // caller whether this region claims the touch.
        inside = hitBox.contains(x, y);
        if(inside) {
            lastX = x;
            lastY = y;
        }
        return inside;
    }

    @Override
    public boolean onTouchDrag(float x, float y) {
        // Each delta is the previous point minus the current one, so moving toward smaller
        // coordinates gives positive values. A touch down at x 300 followed by drags to 280 and
        // 250 leaves deltaX at 20 + 30 = 50.
        deltaX += lastX - x;
        lastX = x;
        deltaY += lastY - y;
        lastY = y;
        return false;
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Movement not yet taken is dropped when the finger lifts.
        deltaX = 0;
        deltaY = 0;
    }

    public float takeDeltaX() {
        // Returns the movement since the last take and clears it, so each stretch of drag is read
        // only once.
        float r = deltaX;
        deltaX = 0;
        return r;
    }

    public float takeDeltaY() {
        float r = deltaY;
        deltaY = 0;
        return r;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Positions the touch area based on anchor
     */
    @Override
    public void updateLayout() {
        float x = 0;
        float y = 0;
        int[] viewport = Camera.getViewport();
        // There are no offsets here; the area sits flush against its anchor, centred half its size
        // in from each edge it touches.
        switch(anchor) {
            case Center:
                x = viewport[2] / 2.0f;
                y = viewport[3] / 2.0f;
                break;
            case LowerLeft:
                x = width / 2.0f;
                y = height / 2.0f;
                break;
            case LowerRight:
                x = viewport[2] - width / 2.0f;
                y = height / 2.0f;
                break;
            case UpperLeft:
                x = width / 2.0f;
                y = viewport[3] - height / 2.0f;
                break;
            case UpperRight:
                x = viewport[2] - width / 2.0f;
                y = viewport[3] - height / 2.0f;
                break;
        }
        hitBox.setCenter(x, y);
    }

    @Override
    public void update() {
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera, Light light) {
    }
}
