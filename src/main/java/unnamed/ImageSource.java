/*
 * Lets callers ask whether an image has loaded before reading its size.
 */
package unnamed;

/**
 * An image that may still be loading, as handed out by ImageCache.getImage.
 */
public interface ImageSource {
	public boolean isReady();

	public int getWidth();

	public int getHeight();
}
