/*
 * Callback contract: an implementation writes its value into the event's result field.
 */
package unnamed;

/** A stored value that is worked out when read: evaluate sets the event's result. */
public interface Expression {
    public void evaluate(Event event);
}
