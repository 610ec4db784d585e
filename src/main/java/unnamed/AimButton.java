/*
 * Draws a crosshair texture as a flat quad at the centre of the viewport, with no depth test and
 * with blending. It takes part in the touch region cycle of layout, update and render, but it
 * never claims a touch: it reports itself disabled, and every touch handler returns false or does
 * nothing. Callers change its look directly: highlight adds a spin modifier and shrinks the quad,
 * and reset undoes both.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class AimButton implements TouchRegion {
    private QuadSprite sprite;
    private RotationAnimation highlightSpin;
    private int textureId = -1;
    private float width;
    private float height;

    public AimButton(float width, float height) {
        highlightSpin = new RotationAnimation(Axis.Z, 0.1f);
        this.width = width;
        this.height = height;
        textureId = AppContext.getMaterialManager().addMaterial("crosshair");
        sprite = new QuadSprite(this.width, this.height, 1.0f, 1.0f, null, false, false);
        sprite.getMesh().depthTest = false;
        sprite.getMesh().blending = true;
        sprite.getShaderState().setTextureId(textureId);
    }

    /**
     * Centers the widget in the current viewport
     */
    @Override
    public void updateLayout() {
        int[] viewport = Camera.getViewport();
        // Entries 2 and 3 of the viewport are used as its width and height, so the quad lands at
        // their halves; a 1920 by 1080 viewport puts it at (960, 540).
        sprite.setTransform(new EulerTransform(viewport[2] / 2.0f, viewport[3] / 2.0f, 0, 0,0, 0));
    }

    @Override
    public void update() {
        sprite.update();
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera, Light light) {
        sprite.render(gl, camera, light);
    }

    public void highlight() {
        sprite.addModifier(highlightSpin);
        sprite.getTransform().setScale(0.75f);
    }

    public void reset() {
        sprite.addModifier(null);
        sprite.getTransform().setScale(1.0f);
    }

    public Transform getSpriteTransform() {
        return sprite.getTransform();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchDrag(float x, float y) {
        return false;
    }

    @Override
    public void onTouchUp(float x, float y) {

    }
}
