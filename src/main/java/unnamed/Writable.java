/*
 * Declares three ways to write an object out: to a render context, to a binary sink, or with a
 * separator string, each of which can throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Writable {
    public void write(RenderContext context) throws IOException;
    public void write(BinarySink sink) throws IOException;
    public void write(String separator) throws IOException;
}
