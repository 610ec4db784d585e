/*
 * Draws a single windmill mesh and spins it by lowering one transform value on each visible frame,
 * in proportion to elapsed time. setTransform must be called before render. It builds the bounding
 * sphere used for culling, scales the transform by 1.5 and, for an EulerTransform, sets ZYX
 * rotation order.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class Windmill implements SceneNode {
    private Transform transform;
    protected CullShape culler;
    private ModelNode mill;
    private long lastTime;

    public Windmill() {
        transform = null;
        culler = null;

        RawModelLoader loader = new RawModelLoader();
        mill = loader.loadModel("mill", false);
        mill.getShaderState().loadTexture(new CompressedTexture("mill", false, 9));
        mill.getMesh().freeHostArrays();
        mill.getMesh().blending = false;

        lastTime = GameUtils.getTimerMillis();
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera2, Light light) {
        float maxDelay = 10;

        if (isVisible(camera2)) {
            // The turn is 0.02 per ms, capped at 10: a 16 ms frame turns 0.32, while a 600 ms gap
            // gives 12 and is cut to 10. lastTime only moves while the mill is visible, so the cap
            // also prevents a jump when it comes back into view.
            float delay = 0.02f*(GameUtils.getTimerMillis() - lastTime);

            if (delay > maxDelay)
                delay = maxDelay;

            transform.getValues()[5] -= delay;
            // The value is reset to 0 once it reaches -360, which keeps it within one turn.
            if (transform.getValues()[5] <= -360) {
                transform.getValues()[5] = 0;
            }

            mill.getMesh().draw(gl, mill.getShaderState(), transform, camera2, light);

            lastTime = GameUtils.getTimerMillis();
        }
    }

    @Override
    public void setTransform(Transform transform) {
        // The sphere has radius 1.5 around the transform's values, and each call replaces the old
        // sphere.
        culler = new BoundingSphere(transform.getValues(), 1.5f);
        this.transform = transform;
        this.transform.setScale(1.5f);

        if (this.transform instanceof EulerTransform) {
            ((EulerTransform)this.transform).order = RotationOrder.ZYX;
        }
    }

    protected boolean isVisible(Camera camera) {
        return culler != null ? culler.isVisible(camera.getFrustum()) : true;
    }

    @Override
    public MeshBuffers2 getMesh() {
        return mill.getMesh();
    }

    @Override
    public RenderState getShaderState() {
        return mill.getShaderState();
    }
    
    @Override
    public CullShape getBounds() {
        return culler;
    }
    
    @Override
    public void setBounds(CullShape bounds) {
    }

    @Override
    public void addModifier(Animation modifier) {
    }

    @Override
    public void update() {
        mill.getMesh().uploadFor(mill.getShaderState());
    }

    @Override
    public Transform getTransform() {
        return transform;
    }
}
