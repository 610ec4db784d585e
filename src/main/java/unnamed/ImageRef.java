/*
 * A cache key naming an image, kept until ImageCache can supply it.
 */
package unnamed;

/** An image named for ImageCache, to draw once it has loaded. */
public class ImageRef {

    public final String key;

    public ImageRef(String key) {
        this.key = key;
    }
}
