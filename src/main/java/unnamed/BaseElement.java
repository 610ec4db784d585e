/*
 * A text element whose only state is one style byte, used as an index into a StyleQuery's states
 * array. It reads and writes only that byte, has no link and is always visible. Three shared
 * instances cover the text, link and active-link styles.
 */
package unnamed;

import java.io.IOException;

/* A text element that takes its style from the style sheet: the sheet's style number 'style'. */
public class BaseElement extends TextElement {

    public static final BaseElement
        DEFAULT = new BaseElement(StyleQuery.TEXT),
        plainLink = new BaseElement(StyleQuery.LINK),
        activeLinkStyle = new BaseElement(StyleQuery.ACTIVE_LINK);

    public byte style;

    public BaseElement() {
    }

    private BaseElement(byte style) {
        this.style = style;
    }

    @Override
    public StyleState styleFor(StyleQuery styleQuery) {
        // The byte is signed, so only values 0 to 127 can index the array.
        return styleQuery.states[style];
    }

    @Override
    public void applyTo(Event event) {
    }

    @Override
    public boolean isActiveLink() {
        return false;
    }

    @Override
    public TextLink linkFor(StyleQuery styleQuery) {
        return null;
    }

    @Override
    public void readBody(DataReader dataReader) throws IOException {
        style = dataReader.readByte();
    }

    @Override
    public void writeBody(DataWriter dataWriter) throws IOException {
        dataWriter.writeByte(style);
    }

    @Override
    public TextElement copy() {
        return new BaseElement(style);
    }

    @Override
    public boolean isVisible(boolean bViewVisited) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on class and style alone, so copy() returns an equal element and
        // hashCode agrees with it.
        return o != null && getClass() == o.getClass() && style == ((BaseElement) o).style;
    }

    @Override
    public int hashCode() {
        return style;
    }
}
