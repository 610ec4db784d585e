/*
 * Checks DataMap values looked up by attribute id. Typed values survive a save and a load through
 * RecordStore, and named references resolve through saved templates. Other values are deep-copied
 * and shown as their text. shown() evaluates an attribute with BaseElement.DEFAULT and reads the
 * text of the ErrorResult it returns, or gives null when there is no result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DataMapTest {

    @Before
    public void setUp() {
        // The activity is only built, never created, but MainActivity.instance is set for code
        // that reads it.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
    }

    private static String shown(DataMap map, String key) {
        Result result = map.evaluate(EventCodes.idOf(key), BaseElement.DEFAULT);
        // Every non-null result is read as an ErrorResult, whose text is the shown value.
        return result == null ? null : ((ErrorResult) result).text;
    }

    @Test
    public void typedValuesByAttributeIdReadBackAfterSaving() {
        // Arguments alternate key and value: an int, a string, a double, a long and a boolean.
        DataMap map = new DataMap("count", 3, "name", "castle", "speed", 2.5, "big", 1L << 40, "open", true);
        new RecordStore("Maps", Settings2.getDefault()).save("m", map);
        // A second RecordStore on the same name does the load, so the values come back through
        // storage rather than from the saved object.
        DataMap read = (DataMap) new RecordStore("Maps", Settings2.getDefault()).load("m");
        assertEquals("3", shown(read, "count"));
        assertEquals("castle", shown(read, "name"));
        assertEquals("2.5", shown(read, "speed"));
        // 1L << 40 is 1099511627776, past int range, and it is shown in full.
        assertEquals("1099511627776", shown(read, "big"));
        assertEquals("true", shown(read, "open"));
        // A key that was never put evaluates to null.
        assertNull(shown(read, "missing"));
    }

    @Test
    public void referencesResolveThroughTemplates() {
        DataMap.saveTemplate(new TemplateRef("greeting"), new StringValue("hello"));
        assertTrue(DataMap.hasTemplate(new TemplateRef("greeting")));
        // text holds a reference to the template named greeting, which is resolved on evaluation.
        DataMap map = new DataMap().putNamedReference(EventCodes.idOf("text"), "greeting");
        assertEquals("hello", shown(map, "text"));
    }

    @Test
    public void otherValuesAreDeepCopiesOrFail() throws Exception {
        TypedMessage list = new TypedMessage();
        list.addInt(1);
        // The copy is a new TypedMessage with equal elements.
        TypedMessage copy = (TypedMessage) DataMap.deepCopy(list);
        assertNotSame(list, copy);
        assertEquals(list.get(0), copy.get(0));
        // values are shown as their text; a value that is no Result cannot be shown
        DataMap map = new DataMap("list", list, "map", new DataMap());
        assertEquals("[1]", shown(map, "list"));
        // A nested DataMap is no Result, so evaluating it shows the error text.
        assertEquals("?Exception?", shown(map, "map"));
    }
}
