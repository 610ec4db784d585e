/*
 * Animates a model as a flip-book. The constructor loads frameCount numbered meshes that share one
 * texture, and each enabled render adds elapsed time to an accumulator and moves to the next frame
 * once it reaches the threshold. An Animation given through addModifier updates the transform on
 * every enabled render. applyColor swaps the texture on all frames and sets a fixed scale for each
 * index. The copy constructor reuses another instance's frame objects, so a texture change made
 * through either instance shows in both.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class FrameCycleEffect implements SceneNode {
    private Transform transform;
    private ModelNode [] frames;
    private int frameCount, currentFrame;
    /**
     * With speed 0.0012 per ms and threshold 0.1, a frame change needs about 84 ms of accumulated
     * time.
     */
    private float threshold, accumulator, speed;
    private long startTime, elapsed;
    private boolean enabled;
    private Animation listener;
    private int colorIndex;

    public FrameCycleEffect(String prefix, int frameCount, Material mat) {
        transform = new PointRotationY(0, 0, 0, 0);
        // The 8 set here is overwritten by the frameCount argument a few lines below.
        this.frameCount = 8;
        currentFrame = 0;
        threshold = 0.1f;
        accumulator = 0;
        startTime = 0;
        elapsed = 0;
        speed = 0.0012f;
        enabled = true;
        colorIndex = 0;

        this.frameCount = frameCount;

        RawModelLoader loader = new RawModelLoader();
        frames = new ModelNode[frameCount];

        // Model names run from prefix + 1 to prefix + frameCount. Frame 0 loads the material's
        // texture and the rest reuse its id.
        frames[0] = loader.loadModel(prefix + (1), false, true);

        frames[0].getShaderState().loadTexture(mat);
        frames[0].getMesh().freeHostArrays();
        frames[0].getMesh().blending = false;

        for (int n = 1; n < frameCount; n++) {
            frames[n] = loader.loadModel(prefix + (n + 1), false, true);

            frames[n].getShaderState().setTextureId(frames[0].getShaderState().getTextureId());
            frames[n].getMesh().freeHostArrays();
            frames[n].getMesh().blending = false;
        }
    }

    @Override
    public MeshBuffers2 getMesh() {
        return frames[currentFrame].getMesh();
    }

    @Override
    public RenderState getShaderState() {
        return frames[currentFrame].getShaderState();
    }
    
    @Override
    public CullShape getBounds() {
        return null;
    }
    
    @Override
    public void setBounds(CullShape bounds) {
    }

    public int applyColor(int index, int id) {
        // When index already matches, this returns -1 and changes neither scale nor texture, even
        // if id differs. Indexes outside 0 to 3 keep the current scale but still swap the texture
        // and record the index.
        if (index != colorIndex) {
            switch (index) {
                case 0:
                    transform.setScale(1.0f, 1.0f, 1.0f);
                    break;
                case 1:
                    transform.setScale(0.95f, 1.1f, 0.95f);
                    break;
                case 2:
                    transform.setScale(1.00f, 0.85f, 1.00f);
                    break;
                case 3:
                    transform.setScale(1.05f, 1.00f, 1.05f);
                    break;
                default:
                    break;
            }

            // The id is read before the swap, so the caller receives the texture that was in use
            // until now.
            int returnId = frames[0].getShaderState().getTextureId();

            for (int n = 0; n < frames.length; n++)
                frames[n].getShaderState().setTextureId(id);

            this.colorIndex = index;
            return returnId;
        } else {
            return -1;
        }
    }

    public int getColorIndex() {
        return this.colorIndex;
    }
    
    @Override
    public void render(AndroidGL20 gl, Camera camera2, Light light) {
        if (enabled) {
            long time = GameUtils.getTimerMillis();

            // startTime is set to the current time at the end of each render, so elapsed is the
            // gap since the last enabled render and is 0 on the first.
            if (startTime == 0) {
                startTime = time;
            }

            elapsed = time - startTime;

            accumulator = accumulator + elapsed*speed;

            if (listener != null)
                listener.update(transform);

            // While the effect is disabled no time is recorded, so the first render after
            // re-enabling counts the whole pause. The accumulator then passes the threshold, but
            // only one frame advances because it is reset to zero.
            if (accumulator >= threshold) {
                accumulator = 0;
                currentFrame++;

                // After the last frame, frameCount - 1, the index wraps to 0.
                if (currentFrame >= frameCount) {
                    currentFrame = 0;
                }
            }

            frames[currentFrame].getMesh().draw(gl, frames[currentFrame].getShaderState(), transform, camera2, light);

            startTime = time;
        }
    }

    public ModelNode[] getFrames() {
        return frames;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public int getFrameCount() {
        return frames.length;
    }

    @Override
    public void addModifier(Animation modifier) {
        listener = modifier;
    }

    @Override
    public void update() {
        for(int n = 0; n < this.frameCount; n++) {
            frames[n].getMesh().uploadFor(frames[n].getShaderState());
        }
    }

    @Override
    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public Transform getTransform() {
        return transform;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Copies the frames array reference, frame count, threshold and color index. Current frame,
     * timing, listener and transform start fresh.
     */
    public FrameCycleEffect(FrameCycleEffect other) {
        transform = new PointRotationY(0, 0, 0, 0);
        speed = 0.0012f;
        enabled = true;
        frames = other.getFrames();
        frameCount = frames.length;
        threshold = other.getThreshold();
        colorIndex = other.getColorIndex();
    }
}
