/*
 * Uses Android's Color.parseColor and masks off alpha; an unknown colour throws
 * IllegalArgumentException.
 */
package unnamed;

import android.graphics.Color;

/** Colour values of markup (#RRGGBB or a colour name) as 0xRRGGBB, so 0 is black. */
public class ColorParser {
    public static int parse(String color) {
        return Color.parseColor(color) & 0xFFFFFF;
    }
}
