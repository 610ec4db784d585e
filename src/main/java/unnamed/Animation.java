/*
 * Contract for per-frame modifiers: update changes a Transform, and isEnabled reports whether the
 * modifier is active.
 */
package unnamed;

public interface Animation {
	abstract boolean update(Transform values);
	abstract boolean isEnabled();
}
