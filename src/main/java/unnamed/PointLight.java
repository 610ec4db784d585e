/*
 * A point light with a world position and a homogeneous local origin. apply builds a translation
 * from the position, moves the local origin into world space and then into the camera's view
 * space, and stores the result for getTransformedPosition. applyToProgram calls apply first and
 * then draws the light as a single GL_POINTS vertex with the given program's MVP matrix. Getters
 * return the internal arrays themselves, so callers that write into them change the light.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class PointLight implements Light {
	
	private float[] mvpMatrix;
	private float[] modelMatrix = new float[16];

	public float[] localPosition = new float[]{0,0,0,1}; 

	public float[] color = new float[]{1,1,1};
	private float[] attenuation = new float[4];
	
	public float intensity = 1.0f;
	
	private float[] intermediatePosition = new float[4];
	private float[] transformedPosition = new float[4];
	
    /**
     * The constructor replaces the y of 2 given here with 5.
     */
    private float[] position = new float[]{0,2,0};

    private float[] ambientColor = new float[]{0.2f,0.2f,0.2f,1};
    private float[] diffuseColor = new float[]{0.3f,0.3f,0.3f,1};
	
	public PointLight() {
		// Sets the attenuation as constant 50, linear 1, quadratic 0.09 and cubic 0.032, in that
		// order.
		setAttenuation(50.0f, 1.0f, 0.09f, 0.032f);
	
		position[0] = 0;
		position[1] = 5;
		position[2] = 0;
	}
	
	public void setAttenuation(float constant, float linear, float quadratic, float cubic) {
		attenuation[0] = constant;
		attenuation[1] = linear;
		attenuation[2] = quadratic;
		attenuation[3] = cubic;
	}
	
	@Override
	public float[] getAttenuation() {
		return attenuation;
	}

	@Override
	public void applyToProgram(PerspectiveCamera camera, BaseMaterial program) {
		apply(camera);

		// Allocated on first use and reused on later calls.
		if (mvpMatrix == null) {
			mvpMatrix = new float[16];
		}

		int mvpMatrixHandle = GLES20.glGetUniformLocation(program.getProgram(), "u_MVPMatrix");
		int localPositionHandle = GLES20.glGetAttribLocation(program.getProgram(), "a_Position");
		
		// Pass in the position.
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, position[0], position[1], position[2]);
		// With the attribute array disabled, the single point uses this constant a_Position value,
		// which is the local origin.
		GLES20.glVertexAttrib3f(localPositionHandle, localPosition[0], localPosition[1], localPosition[2]);
		GLES20.glDisableVertexAttribArray(localPositionHandle);
		
        // Builds the MVP matrix as view times model, then projection times that product.
        Matrix.multiplyMM(mvpMatrix, 0, camera.getViewMatrix(), 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, PerspectiveCamera.getProjectionMatrix(), 0, mvpMatrix, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        Log.v("PointLight", "Light pos " + position[0] + " " + position[1] + " " + position[2]);

        // Draw the point.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
	}
	
	@Override
    public void apply(PerspectiveCamera camera){
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, position[0], position[1], position[2]);
        
        // With position (0,5,0) and localPosition (0,0,0,1), the intermediate point is (0,5,0,1),
        // which the view matrix then maps into camera space.
        Matrix.multiplyMV(intermediatePosition, 0, modelMatrix, 0, localPosition, 0);
        Matrix.multiplyMV(transformedPosition, 0, camera.getViewMatrix(), 0, intermediatePosition, 0);
    }
	
	@Override
	public float[] getTransformedPosition() {
		return transformedPosition;
	}

    public void setListener(Animation listener) {}

	@Override
	public void setPositionArray(float[] position) {
		// Stores the caller's array by reference, so later writes to that array move the light;
		// the array needs at least three elements.
		this.position = position;
	}
    
    @Override
    public void setPosition(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }

	@Override
	public float[] getPosition() {
		return position;
	}

	@Override
	public float getIntensity() {
		return intensity;
	}
	
	@Override
	public float[] getAmbientColor() {
		return ambientColor;
	}
	
	@Override
	public float[] getDiffuseColor() {
		return diffuseColor;
	}
}
