/*
 * Mutable RGBA value; callers read and write the four float channels directly, with no clamping.
 */
package unnamed;

/**
 * An RGBA colour, one float per channel, written into meshes' colour buffers.
 */
public class Color2 {
	public float red, green, blue, alpha;

	public Color2(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
}
