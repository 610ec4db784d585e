/*
 * Maps StreamVisitor's read and write onto readFrom and writeTo, so a subclass implements only its
 * two body methods.
 */
package unnamed;

import java.io.IOException;

/**
 * A value that reads and writes its own body.
 */
public abstract class BaseComponent implements StreamVisitor {

    public abstract void readFrom(DataReader dataReader) throws IOException;

    public abstract void writeTo(DataWriter dataWriter) throws IOException;

    @Override
    public void read(DataReader reader) throws IOException {
        readFrom(reader);
    }

    @Override
    public void write(DataWriter writer) throws IOException {
        writeTo(writer);
    }
}
