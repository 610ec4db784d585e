/*
 * Carries an event's target and type ids, its operand and result, and a point that translate
 * shifts as the event passes into nested origins. Follow-up events collect in a synchronised
 * Vector. dispatch always forwards to the static dispatcher, which must be set first.
 */
package unnamed;

import java.util.Vector;

/**
 * An event sent to a target: its type, its data, the result a handler answers with, the point it
 * happened at and the follow-up events its handlers queue.
 */
public class Event implements EventTarget {

    /** Where outgoing events go; the browser sets it. */
    public static EventHandler dispatcher;

    /** The parent of events that start outside any other event, such as file requests. */
    public static Event root = new Event();

    public int target;
    public int type;
    public Object operand;
    public Object result;
    public Browser browser;
    public final Vector<Event> queue = new Vector<Event>();

    // The point, relative to the origin at offsetX/offsetY.
    int x;
    int y;
    int offsetX;
    int offsetY;

    public Event() {
    }

    public Event(int target, int type, Object operand) {
        this.target = target;
        this.type = type;
        this.operand = operand;
    }

    /** An event sent on behalf of parent, in the same browser. */
    public Event(Event parent, int target, int type, Object operand) {
        this(target, type, operand);
        // Only the browser is inherited; the point, the offsets and the queue start fresh.
        this.browser = parent.browser;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Moves the origin by dx, dy; the point itself stays where it is. The browser's graphics draw
     * from the same origin.
     */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
        // For example, x = 50 followed by translate(10, 0) gives offsetX 10 and x 40: the same
        // screen point measured from the new origin.
        x -= dx;
        y -= dy;
        // An event without a browser only moves its own coordinates.
        if (browser != null) browser.graphics.translate(dx, dy);
    }

    @Override
    public void dispatch(Event event) {
        dispatcher.handleEvent(event);
    }
}
