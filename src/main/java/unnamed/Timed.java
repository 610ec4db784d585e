/*
 * Lets an object report its duration as a long value.
 */
package unnamed;

public interface Timed {
    public long getDuration();
}
