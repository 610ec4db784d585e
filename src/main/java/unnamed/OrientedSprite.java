/*
 * Draws a quad that turns to face the camera. The constructor builds and uploads a four-corner
 * mesh raised by a vertical offset. Once onEvent has set the material's depth flag, render aims
 * the rotator at the camera, draws with a freshly updated view matrix, and then restores the
 * camera's previous matrix. setRotator must be called before render or projectCorners, because the
 * constructor leaves rotator unset.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.badlogic.gdx.backends.android.AndroidGL20;

@Deprecated
public class OrientedSprite extends ModelNode {
    public EulerTransform rotator;
    public static boolean dirty = false;
    /**
     * Holds the camera's 16-float view matrix during a draw so that it can be restored afterwards.
     */
    private float [] savedMatrix;

    public OrientedSprite(float width, float height, float yOffset, PerspectiveCamera camera) {
        savedMatrix = new float[16];

        mesh.allocateSized(12, 20, 0, 0, 6);
        material.setDrawMode(GLES20.GL_TRIANGLE_FAN);
        mesh.allocateFor(material);

        float halfWidth = width*0.5f;
        float halfHeight = height*0.5f;

        // The corners sit at plus or minus half the width and height, shifted up by yOffset, in
        // the z = 0 plane.
        mesh.positions.data = new float[] {
                -halfWidth,  halfHeight + yOffset, 0,
                halfWidth,  -halfHeight + yOffset, 0,
                -halfWidth,  -halfHeight + yOffset, 0,
                halfWidth,  halfHeight + yOffset, 0,
        };

        mesh.texCoords.data = new float[] {
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
        };

        // Two triangles, 0-2-1 and 0-1-3, cover the quad.
        mesh.indices.data = new char[] {0, 2, 1, 0, 1, 3};
        mesh.reset();

        mesh.positions.upload();
        mesh.texCoords.upload();
        mesh.indices.upload();

        mesh.noCull = true;
        mesh.hasNormals = false;
        mesh.depthTest = false;

        material.setDepthEnabled(false);
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera2, Light light) {
        // The constructor sets the depth flag to false and only onEvent turns it on, so the flag
        // is what allows the sprite to draw.
        if (material.getDepthEnabled()) {
            update2();
            faceCamera(camera2);

            // The camera's view matrix is shared with everything else drawn through it, so it is
            // copied out before updateViewMatrix and copied back after the draw.
            System.arraycopy(camera2.getViewMatrix(), 0, savedMatrix, 0, 16);
            camera2.updateViewMatrix();
            mesh.draw(gl, material, rotator, camera2, null);
            System.arraycopy(savedMatrix, 0, camera2.getViewMatrix(), 0, 16);
        }
    }

    // turns the sprite towards the camera's viewing direction
    private void faceCamera(Camera camera2) {
        Vector32 lookAt = new Vector32(camera2.target.x - camera2.position.x, camera2.target.y - camera2.position.y, camera2.target.z - camera2.position.z);
        Vector32 axis = Vector32.cross(lookAt, new Vector32(0, 1, 0));
        Vector32 rate = new Vector32(camera2.target.x - camera2.position.x, 0, camera2.target.z - camera2.position.z);
        float cosTheta = Vector32.dot(lookAt, rate);

        float Arate = rate.length();
        float Alook = lookAt.length();

        // x is minus the angle, in degrees, between the view direction and its horizontal
        // projection, so it follows how far the camera looks up or down.
        float x = -(float)(Math.acos(cosTheta/(Alook*Arate))*57.29578f);

        float cosTheta2 = Vector32.dot(new Vector32(-1, 0, 0), axis)/axis.length();

        float y;

        // acos only returns 0 to 180, so when the camera lies at a smaller x than its target the
        // angle is mirrored to 360 minus it, covering the full turn.
        if ((camera2.position.x - camera2.target.x) < 0)
            y = 360.0f - (float)(Math.acos(cosTheta2)*57.29578f);
        else
            y = (float)(Math.acos(cosTheta2)*57.29578f);

        rotator.getValuesDirty(true)[3] = x;
        rotator.getValuesDirty(true)[4] = y;
    }

    public void setRotator(EulerTransform rotator) {
        this.rotator = rotator;
        this.rotator.order = RotationOrder.YXZ;
    }

    public void update2() {

    }

    public float [] projectCorners(PerspectiveCamera camera) {
        float [] temp = new float[12];
        float [] temp2 = new float[16];

        // Multiplying the view matrix by the rotator's matrix gives the model-view matrix that
        // gluProject needs.
        Matrix.multiplyMM(temp2, 0, camera.getViewMatrix(), 0, rotator.getMatrix(), 0);

        float [] projection = PerspectiveCamera.getProjectionMatrix();

        // Each corner's window x, y and z go into temp at corner*3, so the result holds 12 floats
        // in vertex order.
        for (int corner = 0; corner < 4; corner++)
            GLU.gluProject(mesh.positions.data[corner*3], mesh.positions.data[corner*3 + 1], mesh.positions.data[corner*3 + 2], temp2, 0, projection, 0, PerspectiveCamera.getViewport(), 0, temp, corner*3);

        return temp;
    }

    public void onEvent(Component component) {
        material.setDepthEnabled(true);
        // dirty is static, so one event sets it for every instance of the class.
        OrientedSprite.dirty = true;
    }

    @Override
    public Transform getTransform() {
        return rotator;
    }
}
