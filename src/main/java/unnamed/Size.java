/*
 * Holds an int pair and streams it as width, then height.
 */
package unnamed;

import java.io.IOException;

/**
 * A width and height, or a point (width is x, height is y).
 */
public class Size extends BaseComponent {

    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void readFrom(DataReader reader) throws IOException {
        // readFrom must read in the order writeTo writes: width, then height.
        width = reader.readInt();
        height = reader.readInt();
    }

    @Override
    public void writeTo(DataWriter writer) throws IOException {
        writer.writeInt(width);
        writer.writeInt(height);
    }

    @Override
    public String toString() {
        // For example, 640 by 480 prints as 640x480.
        return width + "x" + height;
    }
}
