/*
 * A byte array prefixed by its length. readFrom allocates exactly the count it reads and fills it;
 * writeTo writes the length, then the bytes.
 */
package unnamed;

import java.io.IOException;

/**
 * Raw bytes sent with an event (a DATA event's command bytes).
 */
public class BinaryData extends BaseComponent {

    public byte[] bytes;

    public BinaryData() {
    }

    public BinaryData(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void readFrom(DataReader reader) throws IOException {
        // Each read makes a new array, so arrays handed out earlier are not overwritten.
        bytes = new byte[reader.readCount()];
        reader.readFully(bytes);
    }

    @Override
    public void writeTo(DataWriter writer) throws IOException {
        writer.writeCount(bytes.length);
        writer.write(bytes);
    }
}
