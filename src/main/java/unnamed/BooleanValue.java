/*
 * Wraps one boolean for the stream format. It reads and writes a single boolean and prints as true
 * or false.
 */
package unnamed;

import java.io.IOException;

/* Represents a boolean value. */
public class BooleanValue extends BaseComponent {

    public boolean value;

    public BooleanValue() {
    }

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value + "";
    }

    @Override
    public void readFrom(DataReader dataReader) throws IOException {
        value = dataReader.readBoolean();
    }

    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeBoolean(value);
    }
}
