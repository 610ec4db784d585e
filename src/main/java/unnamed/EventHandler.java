package unnamed;

/**
 * Receives events.
 *
 */
public interface EventHandler {

	/**
	 * Handles the given event.
	 */
	public void handleEvent(Event event);
}
