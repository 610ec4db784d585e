/*
 * Static screen state shared by the activity, the browser and the widgets: the pixel size the page
 * is laid out to, the input listener and scene that touches go to, and a rendered widget.
 */
package Platform.Browser;

import unnamed.GlScreen;
import unnamed.InputListener;
import unnamed.Size;
import unnamed.Widget;

/**
 * The screen the browser draws on: its size, the view that takes the touches, the view drawn last
 * and the scene that is active.
 */
public class C_Canvas {

    /** The screen's size in pixels; the start sets it from the display and the surface. */
    public static Size screenSize = new Size(0, 0);

    /** Takes the touches and keys; a widget sets itself on ACTIVATE. */
    public static InputListener activeView;

    public static Widget renderedView;

    public static GlScreen activeScene;

    /** The memory the program may use, in bytes. */
    public static long getMemoryLimit() {
        // This is the heap ceiling the runtime allows, not the memory still free.
        return Runtime.getRuntime().maxMemory();
    }
}
