/*
 * Round-trips every value type through ObjectCodec with a DataWriter and a DataReader on default
 * settings, and checks that an unknown type byte or a cut stream fails and that packed counts read
 * back after a header. It also checks Event's translate and the arithmetic and concatenation
 * visitors. In those, an Event built by operation carries one side as its operand, the receiving
 * value applies the operation, and the outcome is left in the event's result, which is null where
 * the pair of types gives none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class ValuesTest {

    /**
     * All values go to one stream in order, so readObject must take them back in that same order,
     * and a null entry is written as well.
     */
    private static byte[] bytesOf(StreamVisitor... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, Settings2.getDefault());
        for (StreamVisitor value : values) ObjectCodec.writeObject(writer, value);
        return bytes.toByteArray();
    }

    private static DataReader readerOf(byte[] bytes) {
        return new DataReader(new ByteArrayInputStream(bytes), Settings2.getDefault());
    }

    private static Event operation(Object operand) {
        return new Event(0, 0, operand);
    }

    @Test
    public void eachValueWritesAndReadsItself() throws IOException {
        TypedMessage list = new TypedMessage();
        list.addInt(-300);
        list.add(new StringValue("\u00e9t\u00e9"));
        list.add(null);
        // The list mixes an int, a non-ASCII string and a null entry, and the trailing null checks
        // that a missing value comes back as null.
        StreamVisitor[] values = {new ByteValue(-5), new ShortValue(-30000), new IntValue(123456789),
            new LongValue(-1L << 40), new FloatValue(2.5f), new StringValue("text"), new StringValue(),
            new BooleanValue(true), new TemplateRef(77), list, null};
        DataReader reader = readerOf(bytesOf(values));
        for (StreamVisitor value : values) {
            StreamVisitor read = ObjectCodec.readObject(reader);
            // Comparing through String.valueOf also covers the null entry, and the class check
            // below catches a value that is read back as another type printing the same text.
            assertEquals(String.valueOf(value), String.valueOf(read));
            if (value != null) assertEquals(value.getClass(), read.getClass());
        }
        // -1 means nothing is left, so the reads together took every written byte.
        assertEquals(-1, reader.read());
    }

    @Test
    public void unknownTypeAndTruncatedStreamFail() throws IOException {
        try {
            // The message names the byte that no type matches.
            ObjectCodec.readObject(readerOf(new byte[] {99}));
            fail();
        } catch (IOException expected) {
            assertEquals("unknown type 99", expected.getMessage());
        }
        byte[] whole = bytesOf(new LongValue(5));
        // Dropping the last byte leaves the long incomplete, which must end in EOFException rather
        // than in a wrong value.
        byte[] cut = new byte[whole.length - 1];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        try {
            ObjectCodec.readObject(readerOf(cut));
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void packedIntsAndHeaderRead() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The writer is given version 17 directly instead of settings, and readHeader must recover
        // that number from the header bytes.
        DataWriter writer = new DataWriter(bytes, (byte) 17);
        writer.write(writer.getHeader());
        // writeCount's output is read back by both readPackedInt and readCount, so they share one
        // encoding; the two numbers must come back in the order written.
        writer.writeCount(300);
        writer.writeCount(5);
        DataReader reader = readerOf(bytes.toByteArray());
        reader.readHeader();
        assertEquals(17, reader.version);
        assertEquals(300, reader.readPackedInt());
        assertEquals(5, reader.readCount());
    }

    @Test
    public void translateMovesTheOriginNotThePoint() {
        Event press = new Event();
        press.x = 50;
        press.y = 20;
        // Translating by 30,5 moves the origin: x goes from 50 to 20, while offset plus coordinate
        // still gives the pressed point, 50 and 20.
        press.translate(30, 5);
        assertEquals(20, press.getX());
        assertEquals(30 + 20, press.getOffsetX() + press.getX());
        assertEquals(5 + 15, press.getOffsetY() + press.getY());
    }

    @Test
    public void intArithmetic() {
        Event e = operation(new IntValue(5));
        // MAX_VALUE + 5 wraps as Java int addition does, giving MIN_VALUE + 4.
        new IntValue(Integer.MAX_VALUE).add(e);
        assertEquals(new IntValue(Integer.MIN_VALUE + 4), e.result);
        e = operation(new ByteValue(-1));
        // A byte operand is widened: 10 + (-1) gives an IntValue of 9.
        new IntValue(10).sum(e);
        assertEquals(new IntValue(9), e.result);
        e = operation(new StringValue("1"));
        // A string operand gives an int no addition, so the result is null.
        new IntValue(10).add(e);
        assertNull(e.result);
    }

    @Test
    public void byteArithmeticWrapsToAByte() {
        Event e = operation(new ByteValue(100));
        // 100 + 100 = 200 is cut to a byte: 200 - 256 = -56.
        new ByteValue(100).add(e);
        assertEquals(-56, ((ByteValue) e.result).value);
        // The operand is still 100, so this gives 3 - 100 = -97; the previous result is replaced,
        // not used.
        new ByteValue(3).subtractFrom(e);
        assertEquals(-97, ((ByteValue) e.result).value);
        e = operation(new ByteValue(16));
        // 16 * 16 = 256 is a multiple of 256, so the byte wraps to 0.
        new ByteValue(16).multiply(e);
        assertEquals(0, ((ByteValue) e.result).value);
        e = operation(new IntValue(16));
        // With an int operand the product is an IntValue of 256, with no wrap.
        new ByteValue(16).multiply(e);
        assertEquals(new IntValue(256), e.result);
        e = operation(new ByteValue(2));
        // -7 / 2 truncates toward zero to -3, as Java integer division does.
        new ByteValue(-7).divideInto(e);
        assertEquals(-3, ((ByteValue) e.result).value);
    }

    @Test
    public void stringsConcatenate() {
        Event e = operation(new IntValue(3));
        // An int operand is appended as its decimal text.
        new StringValue("level ").concat(e);
        assertEquals(new StringValue("level 3"), e.result);
        e = operation(new IntValue(3));
        // A StringValue made with no argument gives no result at all.
        new StringValue().concat(e);
        assertNull(e.result);
    }
}
