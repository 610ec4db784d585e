/*
 * An animation that never touches the transform, stays enabled, and reports true on every update.
 */
package unnamed;

/** An animation that remains constant */
public class ConstantEffect implements Animation
{
	private boolean active;
	
	public ConstantEffect()
	{
		active = true;
	}

	@Override
	public boolean update(Transform transform)
	{
		return true;
	}

	@Override
	public boolean isEnabled()
	{
		return active;
	}
	
}
