/*
 * Declares update, a merge check against another Tickable, and reset.
 */
package unnamed;

public interface Tickable {
	public void update();
	public boolean canMerge(Tickable cTicker);
	public void reset();
}
