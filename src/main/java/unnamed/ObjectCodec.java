/*
 * Serialises StreamVisitor objects as one type byte and then their own body. writeObject finds the
 * byte by the object's exact class in TYPES, and readObject builds an empty instance from the byte
 * with create and lets it read its body. TYPES and the cases in create must list the same class at
 * the same index, or objects come back as the wrong kind.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes any StreamVisitor as a type byte and its body, and reads it back. Type 0 is null.
 */
public class ObjectCodec {

    // The index of a class is its type byte.
    private static final Class<?>[] TYPES = {
        null, ByteValue.class, ShortValue.class, IntValue.class, LongValue.class,
        FloatValue.class, StringValue.class, BooleanValue.class, TypedMessage.class,
        DataMap.class, TemplateRef.class, StyleQuery.class, DefaultStyle.class, ScriptText.class,
        LayerSet.class, MapObject.class, Size.class, BinaryData.class, ImageData.class,
        GameView.class, MapOverlay.class, SliderScreen.class
    };

    /**
     * Each case must match the class at the same index in TYPES.
     */
    private static StreamVisitor create(int type) throws IOException {
        switch (type) {
            case 1: return new ByteValue();
            case 2: return new ShortValue();
            case 3: return new IntValue();
            case 4: return new LongValue();
            case 5: return new FloatValue();
            case 6: return new StringValue();
            case 7: return new BooleanValue();
            case 8: return new TypedMessage();
            case 9: return new DataMap();
            case 10: return new TemplateRef();
            case 11: return new StyleQuery();
            case 12: return new DefaultStyle();
            case 13: return new ScriptText();
            case 14: return new LayerSet();
            case 15: return new MapObject();
            case 16: return new Size();
            case 17: return new BinaryData();
            case 18: return new ImageData();
            case 19: return new GameView();
            // Both screens are built with BaseElement.DEFAULT and then filled in by their own
            // read.
            case 20: return new MapOverlay(BaseElement.DEFAULT);
            case 21: return new SliderScreen(BaseElement.DEFAULT);
            // A byte from a newer or corrupt stream fails here instead of yielding a wrong object.
            default: throw new IOException("unknown type " + type);
        }
    }

    public static void writeObject(DataWriter writer, StreamVisitor object) throws IOException {
        int type = 0;
        // Searches from index 1 for an exact class match, so a subclass of a listed class is not
        // found.
        if (object != null) {
            while (++type < TYPES.length && TYPES[type] != object.getClass());
            // The search ran off the end, so the class has no type byte.
            if (type == TYPES.length) throw new IOException("no type for " + object.getClass());
        }
        // Null writes only type 0, with no body.
        writer.writeByte(type);
        if (object != null) object.write(writer);
    }

    public static StreamVisitor readObject(DataReader reader) throws IOException {
        // Read unsigned, so bytes above 127 give types 128 to 255 and never negative indexes.
        int type = reader.readUnsignedByte();
        if (type == 0) return null;
        StreamVisitor object = create(type);
        object.read(reader);
        return object;
    }

    /**
     * Makes an empty object of the kind a file holds, by its extension, for the caller to load;
     * null for a kind with no type here.
     */
    public static StreamVisitor createByFileExtension(String fileName) {
        String name = fileName.toLowerCase();
        // Extension test ignores case, so "A.PNG" also yields an ImageData.
        if (name.endsWith(".png") || name.endsWith(".jpg")) return new ImageData();
        return null;
    }
}
