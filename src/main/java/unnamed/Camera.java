/*
 * Keeps a per-instance look-at view matrix next to static GL-surface state: the viewport and the
 * projection matrix. Callers set position and target, call updateViewMatrix, then getFrustum
 * multiplies the shared projection by this view and extracts clip planes from the product. The
 * projection array is shared and changed in place, so each popMatrix must follow a pushMatrix.
 * Arrays returned by the getters are reused, not copied.
 */
package unnamed;

import android.opengl.Matrix;

import java.util.ArrayDeque;

/**
 * A viewpoint: eye position, target and the view matrix built from them. The viewport and the
 * projection matrix belong to the GL surface, so all cameras share them; pushMatrix and popMatrix
 * save and restore the projection around an overlay drawn with another one.
 */
public class Camera {

	/**
	 * Static, and setViewport writes into it in place, so every holder of getViewport's array sees
	 * the new size.
	 */
	private static final int[] viewport = new int[4];
	protected static final float[] projectionMatrix = new float[16];
	/**
	 * Holds copies; popMatrix on an empty stack throws NoSuchElementException from ArrayDeque.pop.
	 */
	private static final ArrayDeque<float[]> savedProjections = new ArrayDeque<float[]>();

	public Vector32 position = new Vector32(0, 0, 1);
	public Vector32 target = new Vector32();

	private final float[] viewMatrix = new float[16];
	/**
	 * Scratch buffer that every getFrustum call reuses for projection times view.
	 */
	private final float[] viewProjection = new float[16];
	/**
	 * Output reused by getFrustum, which overwrites the same six arrays on each call.
	 */
	private final float[][] frustum = new float[6][4];

	public Camera() {
		updateViewMatrix();
	}

	/**
	 * Rebuilds the view matrix from position and target, with Y up.
	 */
	public void updateViewMatrix() {
		Matrix.setLookAtM(viewMatrix, 0, position.x, position.y, position.z,
				target.x, target.y, target.z, 0f, 1f, 0f);
	}

	/**
	 * The live array: drawing reads it as it is, updateViewMatrix rewrites it.
	 */
	public float[] getViewMatrix() {
		return viewMatrix;
	}

	public Vector32 getPosition() {
		return position;
	}

	/**
	 * The six clip planes (a, b, c, d, normals pointing inwards, normalised) of the current
	 * projection times this view.
	 */
	public float[][] getFrustum() {
		float[] m = viewProjection;
		Matrix.multiplyMM(m, 0, projectionMatrix, 0, viewMatrix, 0);
		// The matrix is column-major, so m[c * 4 + row] is row `row`, column c. Each plane is row
		// 3 plus, then minus, rows 0, 1 and 2, giving left, right, bottom, top, near and far. With
		// identity matrices, plane 0 is (1, 0, 0, 1), meaning x >= -1.
		for (int i = 0; i < 6; i++) {
			int row = i / 2;
			float sign = (i % 2 == 0) ? 1f : -1f;
			float[] p = frustum[i];
			for (int c = 0; c < 4; c++) {
				p[c] = m[c * 4 + 3] + sign * m[c * 4 + row];
			}
			float len = (float) Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
			// A zero-length normal, from a degenerate matrix, is left unscaled so there is no
			// division by zero.
			if (len != 0f) {
				for (int c = 0; c < 4; c++) {
					p[c] /= len;
				}
			}
		}
		return frustum;
	}

	/**
	 * x, y, width, height of the GL surface.
	 */
	public static int[] getViewport() {
		return viewport;
	}

	public static void setViewport(int width, int height) {
		viewport[0] = 0;
		viewport[1] = 0;
		viewport[2] = width;
		viewport[3] = height;
	}

	public static float[] getProjectionMatrix() {
		return projectionMatrix;
	}

	public static void pushMatrix() {
		// Pushes a clone, so later writes to the projection leave the saved copy unchanged.
		savedProjections.push(projectionMatrix.clone());
	}

	public static void popMatrix() {
		// Copies into the existing array instead of replacing it, so references taken from
		// getProjectionMatrix stay valid.
		System.arraycopy(savedProjections.pop(), 0, projectionMatrix, 0, 16);
	}
}
