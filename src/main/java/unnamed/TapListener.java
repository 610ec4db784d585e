/*
 * One callback, run with no arguments when a tap reaches its target.
 */
package unnamed;

/**
 * Called when a tap hits the target it listens on.
 */
public interface TapListener {

	public void onTap();
}
