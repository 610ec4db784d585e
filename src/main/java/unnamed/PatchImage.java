/*
 * Names an image in ImageCache plus the margins kept at their own size when it is stretched.
 */
package unnamed;

/**
 * An image drawn stretched to any size, except its last marginX columns and marginY rows, which
 * keep their own size. key names it in ImageCache.
 */
public class PatchImage {
	public String key;
	public int marginX;
	public int marginY;
}
