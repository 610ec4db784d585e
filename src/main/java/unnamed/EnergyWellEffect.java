/*
 * Draws a pulsing well mesh with two copies of a vortex model above it. The inner copy is scaled
 * 0.8 and the outer 1.3 times the well's X and Z scale, and each is turned about Y by its own
 * rotation animation. All three draws share colorParams, whose intensity follows a pulse between
 * -1 and 4 on elapsed timer milliseconds. setTransform places both swirls over the well. While a
 * modifier is attached, render also applies it to the well and to each swirl, then drops it once
 * it reports it is disabled.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class EnergyWellEffect extends ModelNode {
    public static final byte TYPE_NEUTRAL = 105;
    public static final byte TYPE_BLUE = 106;
    public static final byte TYPE_RED = 107;

    /**
     * Static and filled only on the first construction: slot 0 is neutral, 1 is red and 2 is blue.
     * The type constants run neutral, blue, red, so the slot order does not follow them.
     */
    private static int[] textureIds = null;
    private boolean rising = false;
    private float pulseSpeed = 0.004f;
    private float minScale = -1f, maxScale = 4f;
    private float scale = 1f;
    private SceneLight colorParams;
    private ModelNode vortex;
    private float vortexOffset = 0.58f;
    private byte type;
    private long lastTime;
    private PointRotationY innerSwirl, outerSwirl;
    private RotationAnimation innerDrift, outerDrift;

    public EnergyWellEffect() {
        this(TYPE_NEUTRAL);
    }

    public EnergyWellEffect(byte type) {
        RawModelLoader loader = new RawModelLoader();
        ModelNode n = loader.loadModel("energywell", false, true);
        colorParams = new SceneLight();
        mesh = n.getMesh();
        material = n.getShaderState();
        material.shader = AppContext.getShaderManager().getShaderIdByName("energywell");

        getMesh().hasNormals = false;
        getMesh().normals = null;

        vortex = loader.loadModel("energyvortex", false, true);
        vortex.getShaderState().shader = material.shader;
        vortex.getMesh().noCull = true;
        vortex.getMesh().hasNormals = false;
        vortex.getMesh().normals = null;

        innerSwirl = new PointRotationY(0, vortexOffset, 0, 0);
        innerSwirl.setScale(0.8f, 1f, 0.8f);
        outerSwirl = new PointRotationY(0, vortexOffset, 0, 0);
        outerSwirl.setScale(1.3f, 1f, 1.3f);
        innerDrift = new RotationAnimation(Axis.Y, 0.55f);
        outerDrift = new RotationAnimation(Axis.Y, 0.4f);

        if (textureIds == null) {
            textureIds = new int[3];
            textureIds[0] = AppContext.getMaterialManager().addMaterial("energywellneutral");
            textureIds[1] = AppContext.getMaterialManager().addMaterial("energywellred");
            textureIds[2] = AppContext.getMaterialManager().addMaterial("energywellblue");
        }

        this.type = type;

        // Any type other than neutral or red falls through to the blue texture and tint.
        if (this.type == TYPE_NEUTRAL) {
            material.setTextureId(textureIds[0]);
            colorParams.ambientColor = new float[]{0.2f, 0.2f, 0.2f, 0};
        } else if (this.type == TYPE_RED) {
            material.setTextureId(textureIds[1]);
            colorParams.ambientColor = new float[]{0.35f, 0.1f, 0.1f, 0};
        } else {
            material.setTextureId(textureIds[2]);
            colorParams.ambientColor = new float[]{0.1f, 0.1f, 0.4f, 0};
        }

        // The vortex copies the well's texture, so this must follow the type choice.
        vortex.getShaderState().setTextureId(material.getTextureId());
    }

    @Override
    public void render(AndroidGL20 g, Camera camera, Light light) {
        // Each swirl's height is recomputed from the well's y after the modifier changes the
        // swirl's scale.
        if (modifier != null) {
            modifier.update(transform);
            modifier.update(innerSwirl);
            // Height is y plus 0.58 times the swirl's Y scale. For example, y 1 and scale 2 give
            // 2.16.
            innerSwirl.setPosition(Axis.Y, transform.getPosition(Axis.Y) + vortexOffset * innerSwirl.getScale(Axis.Y));
            modifier.update(outerSwirl);
            outerSwirl.setPosition(Axis.Y, transform.getPosition(Axis.Y) + vortexOffset * outerSwirl.getScale(Axis.Y));

            if (!modifier.isEnabled()) {
                modifier = null;
            }
        }

        // Runs after any modifier step and before the draws, so all three draws in a frame share
        // one intensity.
        updatePulse();

        mesh.draw(g, material, transform, camera, colorParams);

        // Each drift advances just before its swirl is drawn. The vortex mesh is drawn directly
        // with its own shader state and is not passed through its render method.
        innerDrift.update(innerSwirl);
        vortex.getMesh().draw(g, vortex.getShaderState(), innerSwirl, camera, colorParams);

        outerDrift.update(outerSwirl);
        vortex.getMesh().draw(g, vortex.getShaderState(), outerSwirl, camera, colorParams);
    }

    /**
     * Steps the pulse by elapsed ms times 0.004 between -1 and 4 and reverses at each bound. For
     * example, a rising pulse of 3.2 goes to 4.2 after 250 ms, is clamped to 4 and turns to
     * falling. The intensity is the pulse, or 0 when it is negative.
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
            colorParams.intensity = scale;
        }

        lastTime = newNow;
    }

    @Override
    public void update() {
        mesh.uploadFor(material);
        vortex.update();
    }

    /**
     * Both swirls sit at the transform's x and z and at y + 0.58 times the Y scale, so y 0 with Y
     * scale 2 gives 1.16. Their Y scale matches the transform's.
     */
    @Override
    public void setTransform(Transform transform) {
        this.transform = transform;

        float[] f = transform.getValues();
        float scale = transform.getScale(Axis.Y);

        innerSwirl.setPosition(f[0], f[1] + vortexOffset * scale, f[2]);
        innerSwirl.setScale(transform.getScale(Axis.X) * 0.8f, scale, transform.getScale(Axis.Z) * 0.8f);
        outerSwirl.setPosition(f[0], f[1] + vortexOffset * scale, f[2]);
        outerSwirl.setScale(transform.getScale(Axis.X) * 1.3f, scale, transform.getScale(Axis.Z) * 1.3f);
    }

    @Override
    public Transform getTransform() {
        return transform;
    }

}
