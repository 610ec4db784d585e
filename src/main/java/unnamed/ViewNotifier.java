/*
 * fire asks the current browser to lay out again, and does nothing when there is none.
 */
package unnamed;

/**
 * Tells the view to refresh after a change; code says what changed. The browser lays its page
 * out again.
 */
public class ViewNotifier {

    public static int code;

    public static void fire() {
        if (Browser.instance != null) Browser.instance.layout();
    }
}
