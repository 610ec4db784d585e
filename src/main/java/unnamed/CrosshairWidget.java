/*
 * Shows a crosshair quad pinned to one screen corner or to the centre, and tracks whether a finger
 * is currently on it. updateLayout places the sprite from the anchor and the offsets, then moves
 * the hit box to the sprite's position, so layout must run before any touch is tested. Touch down,
 * drag and up keep the pressed flag current, and callers poll it through getPressed.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class CrosshairWidget implements TouchRegion {
    private QuadSprite sprite;
    private HitBox hitBox;
    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    private Anchor anchor;
    private boolean pressed = false;
    private int textureId = -1;


    public CrosshairWidget(float width, float height, float offsetX, float offsetY, Anchor anchor) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.anchor = anchor;
        textureId = AppContext.getMaterialManager().addMaterial("crosshair");
        sprite = new QuadSprite(this.width, this.height, 1.0f, 1.0f, null, false, false);
        sprite.getMesh().depthTest = false;
        sprite.getMesh().blending = true;
        sprite.getShaderState().setTextureId(textureId);
        hitBox = new HitBox();
        hitBox.setSize(width, height);
    }

    /**
     * Positions the widget based on anchor and offset
     */
    @Override
    public void updateLayout() {
        int[] viewport = Camera.getViewport();
        // For a corner anchor the offsets push the quad inward from that corner, but for Center
        // they are added to the middle. For LowerRight with a 1920 wide viewport, width 100 and
        // offsetX 20, x is 1920 - 50 - 20 = 1850.
        switch(anchor) {
            case Center:
                sprite.setTransform(new PointRotationY(viewport[2] / 2.0f + offsetX, viewport[3] / 2.0f + offsetY, 0, 0));
                break;
            case LowerLeft:
                sprite.setTransform(new PointRotationY(width / 2.0f + offsetX, height / 2.0f + offsetY, 0, 0));
                break;
            case LowerRight:
                sprite.setTransform(new PointRotationY(viewport[2] - width / 2.0f - offsetX, height / 2.0f + offsetY, 0, 0));
                break;
            case UpperLeft:
                sprite.setTransform(new PointRotationY(width / 2.0f + offsetX, viewport[3] - height / 2.0f - offsetY, 0, 0));
                break;
            case UpperRight:
                sprite.setTransform(new PointRotationY(viewport[2] - width / 2.0f - offsetX, viewport[3] - height / 2.0f - offsetY, 0, 0));
                break;
        }
        // The hit box takes the sprite's final position, so it follows whichever anchor case ran;
        // its size was set once in the constructor.
        hitBox.setCenter(sprite.getTransform().getPosition(Axis.X), sprite.getTransform().getPosition(Axis.Y));
    }

    public boolean getPressed() { return pressed; }

    @Override
    public void update() {
        sprite.update();
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera, Light light) {
        sprite.render(gl, camera, light);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // Only a touch strictly inside the box presses the widget and is reported as handled.
        pressed = hitBox.contains(x, y);
        return pressed;
    }

    @Override
    public boolean onTouchDrag(float x, float y) {
        // Pressed while the finger stays inside the box.
        pressed = hitBox.contains(x, y);
        return false;
    }

    @Override
    public void onTouchUp(float x, float y) {
        pressed = false;
    }

    public void setTexture(int textureId) {
        sprite.getShaderState().setTextureId(textureId);
    }
}
