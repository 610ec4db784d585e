/*
 * Immutable pairing of a screen rectangle with the texture rectangle mapped onto it, set once at
 * construction.
 */
package unnamed;

/**
 * A screen rectangle (x0, y0)-(x1, y1) and the texture rectangle (u0, v0)-(u1, v1) drawn on it.
 */
public class UvRect {
	public final float x0, y0, x1, y1;
	public final float u0, v0, u1, v1;

	public UvRect(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.u0 = u0;
		this.v0 = v0;
		this.u1 = u1;
		this.v1 = v1;
	}
}
