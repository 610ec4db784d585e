/*
 * Thin wrappers over android.util.Log; error tags its message with the source object's simple
 * class name.
 */
package unnamed;

import android.util.Log;

/** Debug output to the Android log. */
public class Debug {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(Object source, String message) {
        Log.e(source.getClass().getSimpleName(), message);
    }
}
