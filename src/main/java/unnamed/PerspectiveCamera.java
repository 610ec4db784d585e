/*
 * Sets the shared projection for 3D scenes from the viewport's aspect ratio.
 */
package unnamed;

import android.opengl.Matrix;

/**
 * The scenes' camera: a perspective projection over the whole viewport.
 */
public class PerspectiveCamera extends Camera {

	/**
	 * Vertical field of view, in degrees.
	 */
	private static final float FIELD_OF_VIEW = 45f;
	private static final float NEAR = 1f;
	/**
	 * Depth range runs from 1 to 1000 units in front of the camera.
	 */
	private static final float FAR = 1000f;

	/**
	 * Sets the shared projection for the current viewport's aspect ratio.
	 */
	public static void setPerspectiveProjection() {
		int[] viewport = getViewport();
		// A zero-height viewport falls back to aspect 1 instead of dividing by zero; 800 by 480
		// gives about 1.667.
		float aspect = viewport[3] == 0 ? 1f : (float) viewport[2] / viewport[3];
		Matrix.perspectiveM(projectionMatrix, 0, FIELD_OF_VIEW, aspect, NEAR, FAR);
	}
}
