package unnamed;

/**
 * Receives events.
 *
 */
public interface EventHandler {

	/**
	 * Handles the given event component.
	 */
	public void handleEvent(Component event);
}
