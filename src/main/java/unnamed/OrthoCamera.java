/*
 * Sets the shared projection for drawing flat overlays in pixels.
 */
package unnamed;

import android.opengl.Matrix;

/**
 * Camera for screen overlays: it looks down -Z at the plane z = 0, where one unit is one pixel
 * and y grows upwards from the bottom of the viewport.
 */
public class OrthoCamera extends Camera {

	/**
	 * Sets the shared projection to the viewport in pixels; callers save the previous one with
	 * pushMatrix first.
	 */
	public static void setOrthoProjection() {
		int[] viewport = getViewport();
		// Example: an 800 by 480 viewport maps x 0 to 800 and y 0 to 480; depth is kept only for z
		// from -10 to 10.
		Matrix.orthoM(projectionMatrix, 0, 0f, viewport[2], 0f, viewport[3], -10f, 10f);
	}
}
