/*
 * Names five screen positions for placing widgets, each carrying a fixed integer code.
 */
package unnamed;

public enum Anchor {
    Center(0),
    UpperLeft(1),
    UpperRight(2),
    LowerLeft(3),
    LowerRight(4);

    private int code;

    private Anchor(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
