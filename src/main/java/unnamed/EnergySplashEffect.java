/*
 * Draws a pulsing splash as three copies of one loaded mesh, each placed by its own transform in
 * ringOffsets and moved by its own rotation animation in ringDrifts. A pulse value swings between
 * -1 and 4 on elapsed timer milliseconds and sets the intensity in colorParams, which is passed to
 * each draw. The red or blue type picks the tint and which shared textures the rings use.
 * setTransform lays the rings over the node's transform, and render advances the pulse, positions
 * or spins the rings, then draws them.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class EnergySplashEffect extends ModelNode {
    public static final byte TYPE_RED = 104;
    public static final byte TYPE_BLUE = 103;
    /**
     * Static and shared by every instance, so it is filled only on the first construction: slots 0
     * and 1 hold blue textures, and slots 2 and 3 hold red ones.
     */
    private static int[] textureIds = null;
    private boolean rising = false;
    /**
     * Pulse change per elapsed millisecond, so one sweep from -1 to 4 takes 5 / 0.004 = 1250 ms.
     */
    private float pulseSpeed = 0.004f;
    /**
     * Pulse bounds; while the pulse is below zero, updatePulse sets the intensity to 0 for part of
     * each cycle.
     */
    private float minScale = -1f, maxScale = 4f;
    private float scale = 1f;
    private SceneLight colorParams;
    private float heightOffset = 1f;
    private byte type;
    private long lastTime;
    private float spread = 0.3f;
    private float spacing = 0.05f;
    private int ringCount;
    private float[] ringRadii;
    private EulerTransform[] ringOffsets;
    private RotationAnimation[] ringDrifts;
    /**
     * Added to each ring's base radius, so the ring scales start at 0.7, 1.2 and 1.3.
     */
    private float baseOffset = 0.3f;

    public EnergySplashEffect() {
        this(TYPE_RED);
    }

    public EnergySplashEffect(byte type) {
        RawModelLoader loader = new RawModelLoader();
        ModelNode n = loader.loadModel("energysplash", false);
        mesh = n.getMesh();
        material = n.getShaderState();
        this.type = type;

        material.shader = AppContext.getShaderManager().getShaderIdByName("energysplash");

        getMesh().hasNormals = false;
        getMesh().normals = null;

        colorParams = new SceneLight();

        if (type == TYPE_RED) {
            colorParams.ambientColor = new float[]{0.6f, 0.1f, 0.1f, 0};
        } else {
            colorParams.ambientColor = new float[]{0.1f, 0.1f, 0.6f, 0};
        }

        transform = new PointRotationY(0, 0, 0, 0);
        ringCount = 3;

        if (textureIds == null) {
            textureIds = new int[4];
            textureIds[0] = AppContext.getMaterialManager().addMaterial("energysplashblue0");
            textureIds[1] = AppContext.getMaterialManager().addMaterial("energysplashblue1");
            textureIds[2] = AppContext.getMaterialManager().addMaterial("energysplashred0");
            textureIds[3] = AppContext.getMaterialManager().addMaterial("energysplashred1");
        }

        ringRadii = new float[ringCount];
        ringRadii[0] = 0.4f + baseOffset;
        ringRadii[1] = 0.9f + baseOffset;
        ringRadii[2] = 1.0f + baseOffset;

        ringOffsets = new EulerTransform[ringCount];
        ringOffsets[0] = new EulerTransform();
        ringOffsets[0].setScale(ringRadii[0]);
        ringOffsets[1] = new EulerTransform();
        ringOffsets[1].setScale(ringRadii[1]);
        ringOffsets[2] = new EulerTransform();
        ringOffsets[2].setScale(ringRadii[2]);

        ringDrifts = new RotationAnimation[ringCount];
        // The second arguments work out to -0.3 about Y, 0.15 about Z and 0.05 about Y.
        ringDrifts[0] = new RotationAnimation(Axis.Y, -spread);
        ringDrifts[1] = new RotationAnimation(Axis.Z, spread - spacing * 3f);
        ringDrifts[2] = new RotationAnimation(Axis.Y, spread - spacing * 5f);
        lastTime = GameUtils.getTimerMillis();
    }

    @Override
    public void render(AndroidGL20 g, Camera camera, Light light) {
        updatePulse();

        // While a modifier is attached it drives the main transform and the rings copy its height
        // and Y scale. Once the modifier reports it is disabled, it is dropped and the idle branch
        // below runs instead.
        if (modifier != null) {
            modifier.update(transform);

            for (int ring = 0; ring < ringCount; ring++) {
                // The height offset is scaled by Y and added to y. For example, y 0 and scale Y 2
                // put each ring at y 2.
                ringOffsets[ring].setPosition(Axis.Y, transform.getPosition(Axis.Y) + heightOffset * transform.getScale(Axis.Y));
                ringOffsets[ring].setScale(Axis.Y, transform.getScale(Axis.Y) * ringRadii[ring]);

                ringDrifts[ring].resetTime();
            }

            if (!modifier.isEnabled()) {
                modifier = null;
            }
        } else if (ringOffsets[0].getScale(Axis.Y) > 0.2f) {
            ringOffsets[0].setScale(0.4f + scale / 12f + baseOffset);

            ringDrifts[0].update(ringOffsets[0]);
            ringDrifts[1].update(ringOffsets[1]);
            ringDrifts[2].update(ringOffsets[2]);
        }

        // One material serves all three draws, so its texture id is swapped between them: the
        // first ring uses slot 2 or 0, and the outer rings use slot 3 or 1.
        if (type == TYPE_RED) {
            material.setTextureId(textureIds[2]);
        } else {
            material.setTextureId(textureIds[0]);
        }

        mesh.draw(g, material, ringOffsets[0], camera, colorParams);

        // Applies only to the two outer rings, because the first ring has already been drawn with
        // the pulse times 0.65. For example, pulse 3 gives (3+3)/3 = 2, and a negative pulse gives
        // 1 instead of 0.
        if (scale >= 0) {
            colorParams.intensity = (scale + 3) / 3;
        } else {
            colorParams.intensity = 1;
        }

        if (type == TYPE_RED) {
            material.setTextureId(textureIds[3]);
        } else {
            material.setTextureId(textureIds[1]);
        }

        mesh.draw(g, material, ringOffsets[1], camera, colorParams);
        mesh.draw(g, material, ringOffsets[2], camera, colorParams);
    }

    /**
     * Moves the pulse by elapsed ms times pulseSpeed and reverses it at either bound after
     * clamping. For example, a pulse of 1 that is falling drops to 0.6 after 100 ms, which gives
     * an intensity of 0.39.
     */
    private void updatePulse() {
        long newNow = GameUtils.getTimerMillis();

        if (rising) {
            scale += (newNow - lastTime) * pulseSpeed;

            if (scale >= maxScale) {
                scale = maxScale;
                rising = false;
            }
        } else {
            scale -= (newNow - lastTime) * pulseSpeed;

            if (scale <= minScale) {
                scale = minScale;
                rising = true;
            }
        }

        if (scale < 0) {
            colorParams.intensity = 0;
        } else {
            colorParams.intensity = scale * 0.65f;
        }

        lastTime = newNow;
    }

    /**
     * Keeps the given transform and places each ring at its x, z and raised y, setting the ring's
     * X and Z rotation to zero.
     */
    @Override
    public void setTransform(Transform transform) {
        this.transform = transform;

        float[] f = transform.getValues();
        float scale = transform.getScale(Axis.Y);

        for (int n = 0; n < ringCount; n++) {
            // The first three values are used as x, y and z. The height offset is scaled by Y and
            // added to y.
            ringOffsets[n].setPosition(f[0], f[1] + heightOffset * scale, f[2]);
            ringOffsets[n].setRotation(Axis.X, 0);
            ringOffsets[n].setRotation(Axis.Z, 0);
        }
    }

    /**
     * Changes the tint at once; render reads type to pick the textures on the next frame.
     */
    public void setType(byte type) {
        this.type = type;

        if (type == TYPE_RED) {
            colorParams.ambientColor = new float[]{0.6f, 0.1f, 0.1f, 0};
        } else {
            colorParams.ambientColor = new float[]{0.1f, 0.1f, 0.6f, 0};
        }
    }

    @Override
    public void update() {
        mesh.uploadFor(material);
    }

}
