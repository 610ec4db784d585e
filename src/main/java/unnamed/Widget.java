/*
 * Holds a page element's stream data (id, element, anchor and preferred size) plus the place and
 * size that layout gives it. readFrom and writeTo move only the stream data, in one fixed order;
 * x, y, width and height are set elsewhere and are not streamed. As a panel it passes events
 * straight to handleEvent and reports its laid-out size as its input limits.
 */
package unnamed;

import java.io.IOException;

/**
 * An element of a server page: its id, its element (style and text), the corner it is laid out
 * from, and the place and size the browser gives it. The browser sends it the page's events
 * (LAYOUT, PAINT, PRESS, RELEASE, CLICK, VALUE, ACTIVATE and the server's). Sent in a world board
 * cell's item, it is that cell's panel: the map view hands it its events while the cell is selected.
 */
public abstract class Widget extends BaseComponent implements EventHandler, OverlayHandler {

    public int id;
    public TextElement element;
    public Anchor anchor = Anchor.UpperLeft;
    /** The size the page asks for; 0 takes the whole page. */
    public int prefWidth;
    public int prefHeight;
    public int x;
    public int y;
    public int width;
    public int height;

    public Widget(TextElement element) {
        this.element = element;
    }

    @Override
    public void handleEvent(Event event) {
    }

    /** As a panel: the map view's event. */
    @Override
    public void process(Event event) {
        handleEvent(event);
    }

    /** As a panel, it takes input within its size. */
    @Override
    public int getHeightLimit() {
        return height;
    }

    @Override
    public int getWidthLimit() {
        return width;
    }

    /** The width the widget takes on the event's browser page. */
    public int preferredWidth(Event event) {
        // Zero or negative asks for the page's size. Example: prefWidth 0 on a 320-wide page gives
        // 320, and fitWidth with max 200 then gives 200.
        return prefWidth > 0 ? prefWidth : event.browser.width;
    }

    public int preferredHeight(Event event) {
        return prefHeight > 0 ? prefHeight : event.browser.height;
    }

    /** The preferred width, at most max. */
    public int fitWidth(Event event, int max) {
        return Math.min(preferredWidth(event), max);
    }

    public int fitHeight(Event event, int max) {
        return Math.min(preferredHeight(event), max);
    }

    /** Called once when the widget is built, before its state. */
    protected void initFrames() {
    }

    protected void initState() {
    }

    /** Whether the page point lies in the widget. */
    public boolean contains(int px, int py) {
        // Left and top edges are inside, right and bottom outside: x 10 with width 20 takes px 10
        // to 29, and a zero size contains nothing.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    @Override
    public void readFrom(DataReader reader) throws IOException {
        id = reader.readPackedInt();
        element = TextElement.readElement(reader);
        // The anchor is stored as its ordinal, so reordering Anchor's constants changes what
        // stored widgets read back.
        anchor = Anchor.values()[reader.readByte()];
        prefWidth = reader.readPackedInt();
        prefHeight = reader.readPackedInt();
    }

    @Override
    public void writeTo(DataWriter writer) throws IOException {
        writer.writePackedInt(id);
        if (element == null) writer.writeByte(15);
        else element.writeElement(writer);
        writer.writeByte(anchor.ordinal());
        writer.writePackedInt(prefWidth);
        writer.writePackedInt(prefHeight);
    }
}
