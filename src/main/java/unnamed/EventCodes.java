/*
 * Makes each id from String.hashCode and records the name in a table, so nameOf can turn ids back
 * into text for logs. The constants are registered when the class loads, and any code can register
 * more with idOf.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The registry of attribute ids: each name's id is its string hash, so an id stays the same from
 * one run to the next (stored keys and templates keep their meaning). Event targets and types are
 * attribute ids too.
 */
public class EventCodes {

    private static final Hashtable<Integer, String> names = new Hashtable<Integer, String>();

    public static final int
        ANY = idOf("any"),
        DEFAULT_CHANNEL = idOf("channel"),
        INPUT_TARGET = idOf("input"),
        CONTAINER = idOf("container"),
        RESOURCE_TARGET = idOf("resource"),
        linkTarget = idOf("link"),
        defaultAttributes = idOf("attributes"),
        ACTIVATE = idOf("activate"),
        CLICK = idOf("click"),
        PRESS = idOf("press"),
        RELEASE = idOf("release"),
        DATA = idOf("data"),
        LAYOUT = idOf("layout"),
        MESSAGE = idOf("message"),
        PAINT = idOf("paint"),
        QUERY = idOf("query"),
        VALUE = idOf("value"),
        TEXT = idOf("text"),
        REQUEST_FILE = idOf("requestFile"),
        openLink = idOf("openLink");

    /** The result a handler sets to tell that it has taken the event. */
    public static final Object CONSUMED = new Object();

    public static int idOf(String name) {
        // Two names with the same hash share an id, and the later name replaces the earlier one in
        // the table.
        int id = name.hashCode();
        names.put(id, name);
        return id;
    }

    /**
     * The name of an id; an id whose name this process never saw (a server's in another process)
     * is named by its decimal value, which is the same in every run.
     */
    public static String nameOf(int id) {
        String name = names.get(id);
        // For example, an unregistered id 42 comes back as "42".
        return name != null ? name : String.valueOf(id);
    }
}
