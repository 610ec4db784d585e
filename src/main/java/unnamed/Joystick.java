/*
 * A horizontal row of equal cells, one per label, laid out as fractions of the screen and placed
 * from a corner or the centre. layout must run before contains, select, click or paint, since
 * those read the pixel edges it sets. A click inside the row selects the cell under x and
 * dispatches an event whose type is the id of that label and whose operand is the matching value.
 * paint fills the row grey by its active state and covers the selected cell in yellow.
 */
package unnamed;

/**
 * A row of choices the server puts on the map view (a MESSAGE): each has a label, the name of the
 * event a click on it sends, and a value, the event's value. It sits at its anchor corner, moved
 * by offsetX, offsetY and sized width by height, all as parts of the screen. A press on it makes
 * it active; while active, a move selects the choice under the finger.
 */
public class Joystick {

    private final String[] labels;
    private final int[] values;
    private final float offsetX, offsetY, width, height, alpha;
    private final Anchor anchor;
    /** The grey of the row while idle and while active. */
    private final float idleShade, activeShade;

    /** The row's place on the screen, in pixels. */
    public int left;
    private int top, right, bottom;
    private boolean active;
    /**
     * -1 means nothing selected yet, so paint draws no highlight.
     */
    private int selected = -1;

    public Joystick(String[] labels, int[] values, float offsetX, float offsetY, float width,
            float height, float alpha, Anchor anchor, float idleShade, float activeShade) {
        this.labels = labels;
        this.values = values;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
        this.anchor = anchor;
        this.idleShade = idleShade;
        this.activeShade = activeShade;
    }

    /** Places the row on a screen of w by h pixels. */
    public void layout(int w, int h) {
        // Fractions become pixels, e.g. width 0.2 on a 1000-pixel screen gives pw 200, and offsetX
        // 0.05 gives dx 50.
        int pw = (int) (width * w), ph = (int) (height * h);
        int dx = (int) (offsetX * w), dy = (int) (offsetY * h);
        // Any anchor other than Center or a left one measures x from the right edge; any other
        // than Center or an upper one measures y from the bottom.
        boolean fromLeft = anchor == Anchor.UpperLeft || anchor == Anchor.LowerLeft;
        boolean fromTop = anchor == Anchor.UpperLeft || anchor == Anchor.UpperRight;
        // With the numbers above, UpperRight gives left 1000 - 50 - 200 = 750, and Center gives
        // 400 + 50 = 450.
        left = anchor == Anchor.Center ? (w - pw) / 2 + dx : fromLeft ? dx : w - dx - pw;
        top = anchor == Anchor.Center ? (h - ph) / 2 + dy : fromTop ? dy : h - dy - ph;
        right = left + pw;
        bottom = top + ph;
    }

    public boolean contains(int x, int y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** The choice under screen column x. */
    private int choiceAt(int x) {
        // Splits the width into equal cells: left 750, right 950, 4 labels, x 850 gives 100 * 4 /
        // 200 = 2; Math.max(1, ...) avoids dividing by zero before layout.
        int i = (x - left) * labels.length / Math.max(1, right - left);
        // Clamped so a finger past either edge still selects the first or last choice.
        return Math.max(0, Math.min(labels.length - 1, i));
    }

    /** Selects the choice under screen column x. */
    public void select(int x) {
        selected = choiceAt(x);
    }

    /** A click on a choice sends its event with its value. */
    public void click(int x, int y) {
        if (contains(x, y)) {
            // Click also moves the highlight to the clicked cell.
            selected = choiceAt(x);
            Event.dispatcher.handleEvent(new Event(EventCodes.INPUT_TARGET,
                    EventCodes.idOf(labels[selected]), new IntValue(values[selected])));
        }
    }

    /** Draws the row, grey by its state, and the selected choice in yellow. */
    public void paint(Event event) {
        // Alpha goes into the top byte of an ARGB colour, e.g. alpha 0.5 gives 127 << 24.
        int a = (int) (alpha * 255) << 24;
        int grey = (int) ((active ? activeShade : idleShade) * 255);
        // One grey value fills red, green and blue, so a shade of 0.5 gives 0x7F7F7F.
        event.browser.graphics.fillRect(left, top, right - left, bottom - top, a | grey << 16 | grey << 8 | grey);
        if (selected >= 0) {
            // Cell width is a float, so cells stay aligned when the row width is not a multiple of
            // the label count.
            float cell = (right - left) / (float) labels.length;
            event.browser.graphics.fillRect(left + selected * cell, top, cell, bottom - top, a | 0xFFFF00);
        }
    }
}
