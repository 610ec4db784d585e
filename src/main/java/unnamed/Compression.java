/*
 * Inflates a zlib byte array fully into memory, 4 KB at a time, until the stream reports its end.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** Unpacks the deflated body of a stored file. */
public class Compression {

    public static byte[] decompress(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // Input is used up before the end of the stream, so this stops instead of looping
                // forever on zero output.
                if (n == 0 && inflater.needsInput()) throw new StreamFormatException("truncated");
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // Corrupt data is rethrown as StreamFormatException carrying the inflater's message.
            throw new StreamFormatException(e.getMessage());
        } finally {
            // Frees the inflater's native memory on every path, errors included.
            inflater.end();
        }
        return out.toByteArray();
    }
}
