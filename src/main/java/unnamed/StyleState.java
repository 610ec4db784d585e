/*
 * Carries one text style and streams it as byte align and size, an int colour, then byte bold,
 * italic and underline. As a TextElement it is its own style, is never a link or an active link,
 * and is always visible. copy returns a field-by-field duplicate.
 */
package unnamed;

import java.io.IOException;

/* A text element that is a style: alignment, size, colour and the bold, italic and underline
 * nesting counts. */
public class StyleState extends TextElement {

    public byte align;
    public byte size;
    public int color;
    public byte bold;
    public byte italic;
    public byte underline;

    public StyleState() {
    }

    /**
     * Copies all six fields; copy uses it to duplicate a style.
     */
    public StyleState(StyleState state) {
        align = state.align;
        size = state.size;
        color = state.color;
        bold = state.bold;
        italic = state.italic;
        underline = state.underline;
    }

    @Override
    public StyleState styleFor(StyleQuery styleQuery) {
        return this;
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
        // Reads in exactly writeBody's order; reordering one side breaks every stored style.
        align = dataReader.readByte();
        size = dataReader.readByte();
        color = dataReader.readInt();
        bold = dataReader.readByte();
        italic = dataReader.readByte();
        underline = dataReader.readByte();
    }

    @Override
    public void writeBody(DataWriter dataWriter) throws IOException {
        dataWriter.writeByte(align);
        dataWriter.writeByte(size);
        dataWriter.writeInt(color);
        dataWriter.writeByte(bold);
        dataWriter.writeByte(italic);
        dataWriter.writeByte(underline);
    }

    @Override
    public TextElement copy() {
        return new StyleState(this);
    }

    @Override
    public boolean isVisible(boolean bViewVisited) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass, not instanceof, so a subclass instance never equals a plain StyleState.
        if (o == null || getClass() != o.getClass()) return false;
        StyleState s = (StyleState) o;
        return align == s.align && size == s.size && color == s.color
            && bold == s.bold && italic == s.italic && underline == s.underline;
    }

    @Override
    public int hashCode() {
        // Equal styles give equal hashes. Example: colour 0xFF0000, align 1, size 2, bold 1,
        // italic 0 and underline 0 give 0x01FD0100.
        return color ^ (align << 24) ^ (size << 16) ^ (bold << 8) ^ (italic << 4) ^ underline;
    }
}
