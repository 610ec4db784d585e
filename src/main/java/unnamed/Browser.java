package unnamed;

/** The browser that shows a game server's pages. */
public class Browser {

    public static Browser instance;

    /** While set, the map view takes no input: a choice sent to the server awaits its answer. */
    private boolean viewLocked;

    /** Called when a link of a page is activated, before the link's event is handled. */
    public void onLinkActivated() {
    }

    public void lockView() {
        viewLocked = true;
    }

    /** Called when the server's map update arrives. */
    public void unlockView() {
        viewLocked = false;
    }

    public boolean isLocked() {
        return viewLocked;
    }

    /** Sends a message to the server, through the outgoing event dispatcher. */
    public void send(Event message) {
        Event.dispatcher.handleEvent(message);
    }
}
