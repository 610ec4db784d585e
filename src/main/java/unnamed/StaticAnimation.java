/*
 * Modifier that leaves the transform untouched and always reports both updated and enabled.
 */
package unnamed;

public class StaticAnimation implements Animation {

	@Override
	public boolean update(Transform value) {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
	
}
