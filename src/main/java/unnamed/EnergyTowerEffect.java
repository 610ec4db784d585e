/*
 * Draws a pulsing tower mesh with a separate crystal model above it, and the crystal carries its
 * own Y rotation animation. Both use the tower's shader, texture and colorParams, and the
 * intensity follows a pulse between -1 and 4 on elapsed timer milliseconds. The crystal's place is
 * set from the tower's transform in setTransform and again on every render, at 1.78 times the Y
 * scale above the tower's y. The red or blue type fixes the texture and tint at construction.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class EnergyTowerEffect extends ModelNode {
    public static final byte TYPE_RED = 102;
    public static final byte TYPE_BLUE = 101;
    /**
     * Static and filled only on the first construction: slot 0 is red and slot 1 is blue.
     */
    private static int[] textureIds = null;
    private boolean rising = false;
    private float pulseSpeed = 0.004f;
    private float minScale = -1f, maxScale = 4f;
    private float scale = 1f;
    private SceneLight colorParams;
    private ModelNode crystal;
    private float crystalOffset = 1.78f;
    private byte type;
    private long lastTime;
    /**
     * Texture chosen for this instance's type, set again on the material before each draw.
     */
    private int textureId;

    public EnergyTowerEffect() {
        this(TYPE_RED);
    }

    public EnergyTowerEffect(byte type) {
        RawModelLoader loader = new RawModelLoader();
        ModelNode n = loader.loadModel("energytower", false, true);
        colorParams = new SceneLight();
        mesh = n.getMesh();
        material = n.getShaderState();
        material.shader = AppContext.getShaderManager().getShaderIdByName("energytower");
        material.setOpacity(2.3f);

        getMesh().hasNormals = false;
        getMesh().normals = null;

        crystal = loader.loadModel("energycrystal", false, true);
        crystal.getShaderState().shader = material.shader;
        crystal.setTransform(new PointRotationY(0, 0, 0, 0));
        crystal.getMesh().hasNormals = false;
        crystal.getMesh().normals = null;

        if (textureIds == null) {
            textureIds = new int[2];
            textureIds[0] = AppContext.getMaterialManager().addMaterial("energytowerred");
            textureIds[1] = AppContext.getMaterialManager().addMaterial("energytowerblue");
        }

        this.type = type;

        if (this.type == TYPE_RED) {
            textureId = textureIds[0];
            material.setTextureId(textureIds[0]);
            colorParams.ambientColor = new float[]{0.4f, -0.1f, -0.1f, 0};
        } else {
            textureId = textureIds[1];
            material.setTextureId(textureIds[1]);
            colorParams.ambientColor = new float[]{-0.1f, -0.1f, 0.4f, 0};
        }

        // Must follow the type choice, because the crystal copies whatever texture the material
        // has by then.
        crystal.getShaderState().setTextureId(material.getTextureId());
        crystal.addModifier(new RotationAnimation(Axis.Y, 0.1f));
    }

    @Override
    public void render(AndroidGL20 g, Camera camera, Light light) {
        updatePulse();

        if (modifier != null) {
            modifier.update(transform);
        }

        // The crystal's scale follows transform every frame. Its Y position becomes Y + 1.78 *
        // scale Y; for example, Y 0 and scale Y 2 give 3.56.
        crystal.getTransform().setScale(transform.getScale(Axis.X), transform.getScale(Axis.Y), transform.getScale(Axis.Z));
        crystal.getTransform().setPosition(Axis.Y, transform.getPosition(Axis.Y) + crystalOffset * transform.getScale(Axis.Y));

        // Restores the crystal's shader and this instance's texture on the material before the
        // tower draws. The crystal then renders with the same colorParams.
        material.shader = crystal.getShaderState().shader;
        material.setTextureId(textureId);

        mesh.draw(g, material, transform, camera, colorParams);
        crystal.render(g, camera, colorParams);
    }

    /**
     * Steps the pulse by elapsed ms times 0.004 between -1 and 4 and reverses at each bound. The
     * intensity equals the pulse, for example 2.5 gives 2.5, and it is 0 while the pulse is
     * negative.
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

    /**
     * Calls uploadFor on the tower mesh with its material, then runs the crystal's own update.
     */
    @Override
    public void update() {
        mesh.uploadFor(material);
        crystal.update();
    }

    @Override
    public RenderState getShaderState() {
        return material;
    }

    /**
     * Sets the crystal's scale with the single-value setScale from Y alone. render later sets each
     * axis separately from the transform.
     */
    @Override
    public void setTransform(Transform transform) {
        this.transform = transform;

        float[] f = transform.getValues();
        crystal.getTransform().setPosition(f[0], f[1] + crystalOffset * transform.getScale(Axis.Y), f[2]);
        crystal.getTransform().setScale(transform.getScale(Axis.Y));
    }

    @Override
    public Transform getTransform() {
        return transform;
    }

}
