/*
 * Single-method contract for anything that takes an event to pass on.
 */
package unnamed;

/** Takes events to send on. */
public interface EventTarget {
    public void dispatch(Event event);
}
