package unnamed;

/**
 * The textures that pages draw through the browser's graphics.
 */
public class AtlasManager {

    /** The handle drawTexture takes for a GL texture of size pixels a side: its GL name. */
    public static int storeHandle(int size, int texture) {
        return texture;
    }
}
