/*
 * Holds plain data in public fields and has no behaviour of its own.
 */
package unnamed;

/**
 * Where one sprite's image lies in an AtlasTexture: UV origin and size, and its pixel place.
 */
public class AtlasRegion {
	public float u, v, uSize, vSize;
	public int x, y, rowHeight;
}
