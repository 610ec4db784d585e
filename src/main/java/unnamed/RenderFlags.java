package unnamed;

/** Flags the page's 2D drawing follows. */
public class RenderFlags {

    /** Whether the browser's graphics draw with the depth test on. */
    public static boolean depthTest = true;
}
