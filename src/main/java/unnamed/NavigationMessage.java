/*
 * An outgoing Event that also carries a one-character action code.
 */
package unnamed;

/**
 * A request to the server to go somewhere: the action ('g' goes to the page target), and an
 * event type and operand like any other outgoing event.
 */
public class NavigationMessage extends Event {

	public final char action;

	public NavigationMessage(char action, int target, int type, Object operand) {
		super(target, type, operand);
		this.action = action;
	}
}
