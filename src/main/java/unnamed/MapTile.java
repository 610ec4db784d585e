/*
 * Draws a single-quad map tile with one compressed texture and the shader registered under the
 * name etcalpha. The deprecated setFrame moves a frame index through two three-step cycles, 0-1-2
 * and 0-3-4, in either direction, or resets it to 0. It then applies the texture id stored for
 * that index, but all five slots hold the same id, so stepping never changes what is drawn.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.Arrays;

public class MapTile extends QuadSprite {
    /**
     * There are five slots indexed by frameIndex, and the step methods keep that index between 0
     * and 4.
     */
    private int [] frameIds = new int[5];
    private int frameIndex;

    public MapTile(float width, float height) {
        super(width, height, 1.0f, 1.0f, true, true);

        frameIds[0] = AppContext.getMaterialManager().addMaterial(new CompressedTexture("maptilemid", true, 10));
        // only the middle frame's texture exists, so every frame step shows it
        Arrays.fill(frameIds, frameIds[0]);

        material.setTextureId(frameIds[0]);

        material.shader = AppContext.getShaderManager().getShaderIdByName("etcalpha");
        material.setMaterialName("MapTile");

        frameIndex = 0;
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera2, Light light) {
        mesh.draw(gl, material, transform, camera2, light);
    }

    @Override
    public void update() {
        mesh.uploadFor(material);
    }

    @Deprecated
    public void setFrame(int frame) {
        // Codes 0 to 3 choose a step direction and 99 resets the frame; any other code is ignored.
        switch (frame) {
            case 0:
                stepForward();
                break;
            case 1:
                stepAltForward();
                break;
            case 2:
                stepBackward();
                break;
            case 3:
                stepAltBackward();
                break;
            case 99:
                resetFrame();
                break;
            default:
                break;
        }
    }

    @Deprecated
    private void stepForward() {
        // Forward order is 0, 1, 2, 0, and an index of 3 or 4 from the other cycle jumps to 1.
        switch (frameIndex) {
            case 0:
                frameIndex = 1;
                break;
            case 1:
                frameIndex = 2;
                break;
            case 2:
                frameIndex = 0;
                break;
            default:
                frameIndex = 1;
                break;
        }

        material.setTextureId(frameIds[frameIndex]);
    }

    @Deprecated
    private void stepBackward() {
        // This reverses the main cycle as 0, 2, 1, 0, and an index of 3 or 4 jumps to 2.
        switch (frameIndex) {
            case 0:
                frameIndex = 2;
                break;
            case 1:
                frameIndex = 0;
                break;
            case 2:
                frameIndex = 1;
                break;
            default:
                frameIndex = 2;
                break;
        }

        material.setTextureId(frameIds[frameIndex]);
    }

    @Deprecated
    private void stepAltForward() {
        // The second cycle runs 0, 3, 4, 0, and an index of 1 or 2 jumps to 3.
        switch (frameIndex) {
            case 0:
                frameIndex = 3;
                break;
            case 3:
                frameIndex = 4;
                break;
            case 4:
                frameIndex = 0;
                break;
            default:
                frameIndex = 3;
                break;
        }

        material.setTextureId(frameIds[frameIndex]);
    }

    @Deprecated
    private void stepAltBackward() {
        // This reverses the second cycle as 0, 4, 3, 0, and an index of 1 or 2 jumps to 4.
        switch (frameIndex) {
            case 0:
                frameIndex = 4;
                break;
            case 3:
                frameIndex = 0;
                break;
            case 4:
                frameIndex = 3;
                break;
            default:
                frameIndex = 4;
                break;
        }

        material.setTextureId(frameIds[frameIndex]);
    }

    @Deprecated
    private void resetFrame() {
        frameIndex = 0;
        material.setTextureId(frameIds[frameIndex]);
    }
}
