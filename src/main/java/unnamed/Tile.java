package unnamed;

/** A cell of a page's background. */
public class Tile {
}
