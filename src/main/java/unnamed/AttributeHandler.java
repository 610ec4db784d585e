/*
 * Base for services keyed by an attribute code. Browser registers them by that code and calls
 * handle for matching server events.
 */
package unnamed;

/**
 * A service that answers the events of one attribute, in event.result.
 */
public abstract class AttributeHandler {

    public final int attribute;

    public AttributeHandler(int attribute) {
        this.attribute = attribute;
    }

    public AttributeHandler(String name) {
        this(EventCodes.idOf(name));
    }

    public abstract void handle(Event event);
}
