/*
 * Contract for a Result that reports whether a later result may replace it.
 */
package unnamed;

/** A Result that a later one may take the place of, when it is mergeable. */
public interface Component extends Result {
    public boolean isMergeable();
}
