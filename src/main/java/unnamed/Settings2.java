/*
 * Supplies the format byte this client uses, the same constant on every call.
 */
package unnamed;

/** The stream format this client reads and writes. */
public class Settings2 {
    public static byte getDefault() {
        return 33;
    }
}
