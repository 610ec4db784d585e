/*
 * Oscillates a transform's scale between center minus range and center plus range, moving it by
 * elapsed milliseconds times rate on each update. Without an axis it squashes and stretches: Y
 * grows while X and Z shrink, and the reverse. At each turn-around, rate and range shrink by
 * decay. Once either is at or below zero, the scale snaps back to center and the effect stops.
 */
package unnamed;

public class BounceEffect implements Animation
{
	/**
	 * Direction of travel; it starts false, so the first motion lowers the scale.
	 */
	private boolean rising;
	private boolean active;
	
	private float center;
	private float range;
	private float decay;
	private float rate;
	/**
	 * Null means the Y scale drives the bounce while X and Z move opposite to it.
	 */
	private Axis axis;
	private long lastTime;
	
	public BounceEffect(float center, float range, float decay, float rate)
	{
		rising = false;
		active = true;
		
		this.decay = decay;
		this.range = range;
		this.center = center;
		this.rate = rate;
		this.axis = null;
		
		lastTime = GameUtils.getTimerMillis();
	}
	
	// a single axis bounce effect
	public BounceEffect(float center, float range, float decay, float rate, Axis axis)
	{
		rising = false;
		active = true;
		
		this.decay = decay;
		this.range = range;
		this.center = center;
		this.rate = rate;
		this.axis = axis;
		
		lastTime = GameUtils.getTimerMillis();
	}
	
	@Override
	public boolean update(Transform transform)
	{
		// test whether bounce reached its completion, thus active is false
		if(!active)
			return false;
		
		long currentTime = GameUtils.getTimerMillis();
		// Step size: rate 0.0015 over 16 ms gives 0.024. Clamping to range keeps a long frame gap
		// from jumping past a whole swing.
		float value = (currentTime - lastTime) * rate;
		value = GameUtils.clampFloat(0, range, value);
		
		if(rising)
		{
			float newvalue = 0;
			if(axis == null)
				newvalue = transform.getScale(Axis.Y) + value;
			else
				newvalue = transform.getScale(axis) + value;
			
			// On overshooting the peak, the no-axis case snaps to the extremes, while the
			// single-axis case keeps the overshot value.
			if(newvalue > center + range) // x smallest, y biggest, z smallest
			{
				if(axis == null)
					transform.setScale(center - range, center + range, center - range);
				else
					transform.setScale(axis, newvalue);
				rising = false;
				rate -= decay * 0.001f; // slow the rate down
				// The floor keeps rate above zero after a turn, so the effect then ends only
				// through range running out.
				if(rate < 0.00001f)
					rate = 0.00001f;
				// With decay 0, range never shrinks and the bounce never ends.
				range -= decay;
			}
			else
			{
				if(axis == null)
					transform.setScale(transform.getScale(Axis.X) - value, transform.getScale(Axis.Y) + value, transform.getScale(Axis.Z) - value);
				else
					transform.setScale(axis, newvalue);
			}
		}
		else
		{
			float newvalue = 0;
			if(axis == null)
				newvalue = transform.getScale(Axis.Y) - value;
			else
				newvalue = transform.getScale(axis) - value;
			
			if(newvalue < center - range) // x biggest, y smallest, z biggest
			{
				if(axis == null)
					transform.setScale(center + range, center - range, center + range);
				else 
					transform.setScale(axis, newvalue);

				rising = true;
				rate -= decay * 0.001f; // slow the rate down
				if(rate < 0.00001f)
					rate = 0.00001f;
				range -= decay;
			}
			else
			{
				if(axis == null)
					transform.setScale(transform.getScale(Axis.X) + value, transform.getScale(Axis.Y) - value, transform.getScale(Axis.Z) + value);
				else
					transform.setScale(axis, newvalue);
			}
		}
		
		lastTime = currentTime;
		
		// Ending restores the center scale, so no squash is left behind.
		if(rate <= 0.0f || range <= 0.0f)
		{
			active = false;
			if(axis == null)
				transform.setScale(center);
			else
				transform.setScale(axis, center);
		}
			
		// Returns true even on the update that ends the effect; only later calls return false.
		return true;
	}

	@Override
	public boolean isEnabled()
	{
		return active;
	}
	
}
