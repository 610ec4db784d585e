/*
 * Maps a drawn position on a stretched patch back to texture coordinates in its atlas region.
 */
package unnamed;

/**
 * A PatchImage placed in the atlas and drawn at width by height: the image's inner part stretches
 * over all but the margins, which keep their pixel size.
 */
public class TiledPatch {
	public final TextureRegion region;
	public final PatchImage image;
	public final int width;
	public final int height;

	public TiledPatch(TextureRegion region, PatchImage image, int width, int height) {
		this.region = region;
		this.image = image;
		this.width = width;
		this.height = height;
	}

	/** The u of the image column that shows at drawn x. */
	public float u(float x) {
		return region.u0 + (region.u1 - region.u0) * imageAt(x, width, region.width, image.marginX) / region.width;
	}

	/** The v of the image row that shows at drawn y, counted up from the image's bottom. */
	public float v(float y) {
		return region.v1 - (region.v1 - region.v0) * imageAt(y, height, region.height, image.marginY) / region.height;
	}

	private static float imageAt(float t, int drawn, int size, int margin) {
		// Up to split = drawn - margin, t is scaled onto the image's inner part; past it, t keeps
		// a one-to-one pixel distance from the far edge. Example: drawn 100, size 20, margin 4: t
		// 48 gives 8, t 96 gives 16, t 98 gives 18, and t 100 gives 20.
		float split = drawn - margin;
		return t <= split ? t * (size - margin) / split : size - (drawn - t);
	}
}
