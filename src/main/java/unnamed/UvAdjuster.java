/*
 * Groups four UvRect parts with the patch they come from, keeping the parts in the order passed.
 */
package unnamed;

/**
 * The four parts of a TiledPatch drawn at width by height: the stretched part, the right and top
 * margins and their corner.
 */
public class UvAdjuster {
	public final UvRect[] parts;
	public final TiledPatch patch;

	public UvAdjuster(UvRect part0, UvRect part1, UvRect part2, UvRect part3, TiledPatch patch, int width, int height) {
		this.parts = new UvRect[] { part0, part1, part2, part3 };
		this.patch = patch;
	}
}
