/*
 * Base for file handlers. receive builds a reader over one whole message in the connection's
 * version, consumes the header, then hands both the raw bytes and the positioned reader to the
 * subclass. connection must already be set, as Connection.start does.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Takes the files the server sends. Each file is a header (compressed flag and stream format), the
 * file's name from format 18 on, and its object.
 */
public abstract class DataReceiver {

    /** The connection to the server, once it is open. */
    public static Connection connection;

    /** Reads a file sent by the server; bytes are all of it, stream stands after its header. */
    protected abstract void readEntry(byte[] bytes, DataReader stream) throws IOException;

    public void receive(byte[] bytes) throws IOException {
        DataReader stream = new DataReader(new ByteArrayInputStream(bytes), connection.getVersion());
        stream.readHeader();
        readEntry(bytes, stream);
    }
}
