/*
 * Plain mutable holder of a text and its int x offset.
 */
package unnamed;

/**
 * A line of text that the atlas keeps by itself rather than by its string. Its text starts
 * offsetX pixels into its atlas image.
 */
public class TextLabel {
	public String text;
	public int offsetX;
}
