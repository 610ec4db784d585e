/*
 * Checks the stores and the style manager that keep values across fresh instances. RecordStore
 * reads back saved objects by name after a reopen, and a record it cannot decode loads as null.
 * The attribute handlers answer events by filling the event's result, and the handled helper wraps
 * each call. Stores built with the same id share their data when persistent, and the in-memory
 * store does not. Each test places an activity in MainActivity.instance before running.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private static final int SCORE = EventCodes.idOf("score");

    @Before
    public void setUp() {
        // get() only constructs the activity without running its lifecycle, which is enough for
        // code that reads MainActivity.instance.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
    }

    private static Event handled(AttributeHandler handler, int type, Object operand) {
        // The event targets the handler's own attribute, so the handler takes it; its answer is
        // left in event.result.
        Event event = new Event(handler.attribute, type, operand);
        handler.handle(event);
        return event;
    }

    private static StyleQuery sheet(int color) {
        StyleQuery sheet = new DefaultStyle();
        // The sheet differs from the default only in its text colour, so equality between sheets
        // follows that colour.
        sheet.states[StyleQuery.TEXT].color = color;
        return sheet;
    }

    @Test
    public void recordStoreKeepsObjectsAcrossAReopen() {
        RecordStore store = new RecordStore("Test", Settings2.getDefault());
        store.save("a", new IntValue(1));
        // The empty string is stored and listed like any other key.
        store.save("", new StringValue("empty key"));
        // A second save under the same key replaces the first, so the reopened store reads 2.
        store.save("a", new IntValue(2));

        RecordStore reopened = new RecordStore("Test", Settings2.getDefault());
        assertEquals(new IntValue(2), reopened.load("a"));
        assertEquals(new StringValue("empty key"), reopened.load(""));
        // A key never saved loads as null instead of throwing.
        assertNull(reopened.load("b"));
        String[] keys = reopened.listKeys();
        Arrays.sort(keys);
        assertArrayEquals(new String[] {"", "a"}, keys);
    }

    @Test
    public void unreadableRecordLoadsAsNull() {
        // Writes raw bytes under a key through RecordFile, bypassing the store's encoding, so the
        // store cannot decode them.
        new RecordFile("Test", Settings2.getDefault()).write("bad", new byte[] {3, 0, 0});
        assertNull(new RecordStore("Test", Settings2.getDefault()).load("bad"));
        // the failure went to the error log (handed over here, which empties it)
        assertNotNull(ErrorLog.readLogBytes());
    }

    @Test
    public void persistentStoresAnswerInTheirOwnFiles() {
        RecordStoreCache cache = new RecordStoreCache(1);
        // The first write replaces nothing, so it answers null.
        assertNull(handled(cache, SCORE, new IntValue(5)).result);
        // a write answers with the value it replaces
        assertEquals(new IntValue(5), handled(cache, SCORE, new IntValue(6)).result);
        // A new cache with the same id reads the value written through the first one, so the value
        // is kept in storage.
        assertEquals(new IntValue(6), handled(new RecordStoreCache(1), SCORE, null).result);

        ResourceRecordStore resources = new ResourceRecordStore(2);
        // The resource store with id 2 starts empty even though the cache already holds the same
        // attribute.
        assertNull(handled(resources, SCORE, null).result);
        handled(resources, SCORE, new StringValue("r"));
        assertEquals(new StringValue("r"), handled(new ResourceRecordStore(2), SCORE, null).result);
        // Writing through the resource store left the cache's value unchanged.
        assertEquals(new IntValue(6), handled(cache, SCORE, null).result);
    }

    @Test
    public void memoryStoreAnswersWithTheNewValue() {
        HashRecordStore store = new HashRecordStore(3);
        assertNull(handled(store, SCORE, null).result);
        // Unlike the persistent stores, a write here answers with the value just stored, not the
        // one replaced.
        assertEquals(new IntValue(4), handled(store, SCORE, new IntValue(4)).result);
        assertEquals(new IntValue(4), handled(store, SCORE, null).result);
        // A new in-memory store with the same id starts empty, so nothing is kept across
        // instances.
        assertNull(handled(new HashRecordStore(3), SCORE, null).result);
    }

    @Test
    public void styleManagerKeepsStyleSheets() {
        StyleManager styles = new StyleManager(6);
        assertEquals(new DefaultStyle(), styles.getCurrent());
        TypedMessage add = new TypedMessage();
        add.add(new StringValue("3"));
        add.add(sheet(0x112233));
        // An ADD message carries the key as a string, followed by the sheet.
        handled(styles, StyleManager.ADD, add);
        TypedMessage wrong = new TypedMessage();
        wrong.addInt(4);
        // A message holding only an int is not a valid add and must not register anything, as the
        // id list below shows.
        handled(styles, StyleManager.ADD, wrong);

        assertEquals(sheet(0x112233), handled(styles, StyleManager.GET, new IntValue(3)).result);
        assertTrue(((BooleanValue) handled(styles, StyleManager.IF_KEY, new IntValue(3)).result).value);
        assertEquals(new IntValue(3), handled(styles, StyleManager.GET_ID, sheet(0x112233)).result);
        assertNull(handled(styles, StyleManager.GET_ID, sheet(0x445566)).result);
        // The id list holds 3 and 0, so the malformed add registered no key 4.
        assertEquals("[3, 0]", handled(styles, StyleManager.ID, null).result.toString());
        // Any id with no sheet falls back to the sheet at 0.
        assertSame(styles.getStyle(0), styles.getStyle(99));

        StyleManager reopened = new StyleManager(6);
        // A new manager with the same id reads the sheet back from storage.
        assertEquals(sheet(0x112233), reopened.getStyle(3));
        handled(reopened, StyleManager.REMOVE, new IntValue(3));
        assertNull(handled(reopened, StyleManager.GET, new IntValue(3)).result);
        // The removal was saved as well, so a third manager no longer has key 3.
        assertEquals(false, new StyleManager(6).hasStyle(3));
    }
}
