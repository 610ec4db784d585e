/*
 * A Tile variant that carries the name of its image file.
 */
package unnamed;

/** A tile drawn from an image file. */
public class ImageTile extends Tile {

    public String fileName;
}
