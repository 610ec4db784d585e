/*
 * Keeps an ordered Vector of values and streams it as a count, then each value through
 * ObjectCodec.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A list of values, each written with its type.
 */
public class TypedMessage extends BaseComponent {

    private final Vector<StreamVisitor> items = new Vector<StreamVisitor>();

    public int size() {
        return items.size();
    }

    public StreamVisitor get(int index) {
        return items.get(index);
    }

    public void add(StreamVisitor item) {
        items.add(item);
    }

    public void addInt(int value) {
        // Wraps the int in an IntValue so it streams like any other item.
        add(new IntValue(value));
    }

    @Override
    public String toString() {
        return items.toString();
    }

    @Override
    public void readFrom(DataReader dataReader) throws IOException {
        // The list is cleared first, so reading into a used message replaces its items; if a read
        // fails partway, the items read so far remain.
        items.clear();
        for (int count = dataReader.readCount(); count > 0; count--) {
            items.add(ObjectCodec.readObject(dataReader));
        }
    }

    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeCount(items.size());
        for (StreamVisitor item : items) {
            ObjectCodec.writeObject(dataWriter, item);
        }
    }
}
