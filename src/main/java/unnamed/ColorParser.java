package unnamed;

import android.graphics.Color;

/** Colour values of markup: #RRGGBB, #AARRGGBB or a colour name. */
public class ColorParser {
    public static int parse(String color) {
        return Color.parseColor(color);
    }
}
