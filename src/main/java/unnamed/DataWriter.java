/*
 * Writes the encodings that DataReader reads back: a header of a zero flag and the version,
 * nullable strings as a presence boolean plus UTF, and counts as 7-bit groups.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Binary output stream that every writeTo/write(DataWriter) writes, in the format DataReader
 * reads. It never compresses, so its header's compressed flag is 0.
 */
public class DataWriter extends DataOutputStream {

    public final byte version;

    public DataWriter(OutputStream out, byte version) {
        super(out);
        this.version = version;
    }

    /** The header that DataReader.readHeader reads before the objects. */
    public byte[] getHeader() {
        return new byte[] {0, version};
    }

    public void finish() throws IOException {
        flush();
    }

    public void writeString(String s) throws IOException {
        writeBoolean(s != null);
        if (s != null) writeUTF(s);
    }

    public void writeCount(int count) throws IOException {
        writePackedInt(count);
    }

    void writePackedInt(int value) throws IOException {
        // Loops while any bit above the low seven remains; for example, 300 writes 0xAC then 0x02.
        // The unsigned shift makes a negative value end after five bytes.
        while ((value & ~0x7F) != 0) {
            write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        write(value);
    }
}
