/*
 * Plays a four-mesh looping animation. The constructor loads four models that share the first
 * one's texture, and render steps through them on a fixed millisecond interval and draws only the
 * current one. Culling uses a bounding sphere built in setTransform, so until a transform is given
 * isVisible reports true. getMesh and getShaderState follow whichever part is current, and update
 * uploads all four.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class FountainEffect implements SceneNode {
    private Transform transform;
    private ModelNode [] parts;
    private long lastTime;
    /**
     * current starts at 0; count sets the wrap point in render and the number of meshes uploaded
     * in update.
     */
    private int current, count;
    private long interval;
    protected CullShape culler;

    public FountainEffect () {
        transform = null;
        current = 0;
        count = 4;
        interval = 100;
        culler = null;

        RawModelLoader loader = new RawModelLoader();

        parts = new ModelNode[4];
        parts[0] = loader.loadModel("fountain1");
        parts[1] = loader.loadModel("fountain2", false);
        parts[2] = loader.loadModel("fountain3", false);
        parts[3] = loader.loadModel("fountain4", false);

        // Parts 1 to 3 were loaded with the false flag and take their texture id from part 0, so
        // all four draw with one texture.
        parts[1].getShaderState().setTextureId(parts[0].getShaderState().getTextureId());
        parts[2].getShaderState().setTextureId(parts[0].getShaderState().getTextureId());
        parts[3].getShaderState().setTextureId(parts[0].getShaderState().getTextureId());

        lastTime = GameUtils.getTimerMillis();

        // Host-side arrays are released once loading finishes, and restart releases them again.
        for(int n = 0; n < parts.length; n++)
            parts[n].getMesh().freeHostArrays();
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera2, Light light) {
        if (isVisible(camera2)) {
            long time = GameUtils.getTimerMillis();

            // Parts step backwards: from 0 the first tick goes to -1 and wraps to count - 1,
            // giving 0, 3, 2, 1, 0. Each part stays on screen for more than 100 ms, because the
            // check runs only when render is called.
            if ((time - lastTime) > interval) {
                current--;
                if (current < 0) {
                    current = count - 1;
                }
                lastTime = time;
            }

            parts[current].getMesh().draw(gl, parts[current].getShaderState(), transform, camera2, light);
        }
    }

    @Override
    public void setTransform(Transform transform) {
        // The sphere of radius 1.2 is built from the transform's value array, and each call
        // replaces the previous sphere.
        culler = new BoundingSphere(transform.getValues(), 1.2f);
        this.transform = transform;
    }

    protected boolean isVisible(Camera camera) {
        return culler != null ? culler.isVisible(camera.getFrustum()) : true;
    }

    @Override
    public MeshBuffers2 getMesh() {
        return parts[current].getMesh();
    }

    @Override
    public RenderState getShaderState() {
        return parts[current].getShaderState();
    }
    
    @Override
    public CullShape getBounds() {
        return culler;
    }
    
    @Override
    public void setBounds(CullShape bounds) {
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Override
    public void addModifier(Animation modifier) {
    }

    @Override
    public Transform getTransform() {
        return transform;
    }

    @Override
    public void update() {
        for(int n = 0; n < count; n++) {
            parts[n].getMesh().uploadFor(parts[n].getShaderState());
        }
    }

    public void restart() {
        for(int n = 0; n < parts.length; n++)
            parts[n].getMesh().freeHostArrays();
    }
}
