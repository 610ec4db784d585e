package unnamed;

/** The browser that shows a game server's pages. */
public class Browser {

    public static Browser instance;

    /** Called when a link of a page is activated, before the link's event is handled. */
    public void onLinkActivated() {
    }
}
