package unnamed;

/**
 * Tells the view to refresh after a change; code says what changed. The browser's view is joined
 * to it with the browser, so until then fire has no one to tell.
 */
public class ViewNotifier {

    public static int code;

    public static void fire() {
    }
}
