/*
 * Pairs a sector's byte column and row with its char stream index, all fixed at construction.
 */
package unnamed;

/**
 * A sector of a map view: its column x and row y, and its position in the stream.
 */
public class SectorCell {

    public final byte x;
    public final byte y;
    public final char index;

    public SectorCell(byte x, byte y, char index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
