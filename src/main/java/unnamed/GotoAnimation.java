/*
 * Draws a textured quad that either shows one fixed texture or, when animated, cycles through four
 * textures registered with the material manager. In the animated case render switches the texture
 * every 115 ms, and update uploads the quad's mesh for its material.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class GotoAnimation extends ModelNode {
    private int textureId = 0;
    private int [] frameIds = new int[4];
    private int frameIndex = 0;
    private long frameDelay = 115;
    /**
     * Set in the constructor and never changed afterwards; only when it is true does render call
     * advanceFrame.
     */
    private boolean animated;
    private long lastFrameTime;

    public GotoAnimation(float width, float height, boolean animated) {
        super(new QuadSprite(width, height, 1.0f, 1.0f, null, false, false));
        this.animated = animated;

        if (!animated) {
            textureId = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("gotocastle", false, false));
            material.setTextureId(textureId);
        } else {
            frameIds[0] = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("gotolands0", false, false));
            frameIds[1] = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("gotolands1", false, false));
            frameIds[2] = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("gotolands2", false, false));
            frameIds[3] = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("gotolands3", false, false));

            material.setTextureId(frameIds[0]);
        }

        material.setMaterialName("");
        lastFrameTime = GameUtils.getTimerMillis();
    }

    private void advanceFrame() {
        long timerMillis = GameUtils.getTimerMillis();

        // The texture at frameIndex is applied before the index moves, so the first switch
        // re-applies frame 0 and later switches run 1, 2, 3, 0.
        if ((timerMillis - lastFrameTime) > frameDelay) {
            material.setTextureId(frameIds[frameIndex]);
            frameIndex++;
            if (frameIndex > 3)
                frameIndex = 0;

            // The timer is read again rather than reusing timerMillis, and the next switch is
            // measured from this moment.
            lastFrameTime = GameUtils.getTimerMillis();
        }
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera2, Light light) {
        if (animated)
            advanceFrame();

        mesh.draw(gl, material, transform, camera2, light);
    }

    @Override
    public void update() {
        mesh.uploadFor(material);
    }
}
