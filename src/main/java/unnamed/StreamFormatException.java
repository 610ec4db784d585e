/*
 * An IOException subtype, so handlers of IOException also catch it.
 */
package unnamed;

import java.io.IOException;

/** A stream that does not hold what its format says. */
public class StreamFormatException extends IOException {

    public StreamFormatException(String message) {
        super(message);
    }
}
