/*
 * Extends DataInputStream with the project's stream header, nullable strings and variable-length
 * ints. The header has to be read before anything else, since isCompressed and readHeader take the
 * first bytes of the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Binary input stream that every readFrom/read(DataReader) reads. version is the stream format:
 * the one passed in, or the one a header read from the stream names.
 */
public class DataReader extends DataInputStream {

    public byte version;

    // The header's first byte; -1 until isCompressed or readHeader reads it.
    private int compressedFlag = -1;

    public DataReader(InputStream in, byte version) {
        super(in);
        this.version = version;
    }

    /** Reads the compressed flag, the first byte of the header. */
    public boolean isCompressed() throws IOException {
        // Cached so that repeated calls, and readHeader after isCompressed, don't consume another
        // byte.
        if (compressedFlag < 0) compressedFlag = readByte();
        return compressedFlag != 0;
    }

    /** Reads the header that DataWriter.getHeader makes: the compressed flag, then the format. */
    public void readHeader() throws IOException {
        isCompressed();
        version = readByte();
    }

    /** A string written by DataWriter.writeString; null stays null. */
    public String readString() throws IOException {
        return readBoolean() ? readUTF() : null;
    }

    /** An int in 7-bit groups, low group first; a set high bit means another group follows. */
    public int readPackedInt() throws IOException {
        // For example, bytes 0xAC 0x02 give 0x2C | (2 << 7) = 44 + 256 = 300.
        int value = 0;
        int shift = 0;
        int b;
        do {
            b = readUnsignedByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public int readCount() throws IOException {
        return readPackedInt();
    }
}
