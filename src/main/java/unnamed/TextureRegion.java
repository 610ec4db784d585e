/*
 * Immutable record of an atlas page index, a pixel size and the texture coordinates of its
 * corners.
 */
package unnamed;

/**
 * A width by height pixel area of atlas page page, from u0, v0 to u1, v1.
 */
public class TextureRegion {
	public final int page;
	public final int width;
	public final int height;
	public final float u0, v0, u1, v1;

	public TextureRegion(int page, int width, int height, float u0, float v0, float u1, float v1) {
		this.page = page;
		this.width = width;
		this.height = height;
		this.u0 = u0;
		this.v0 = v0;
		this.u1 = u1;
		this.v1 = v1;
	}
}
