/*
 * Scales a transform linearly from start toward end at speed per millisecond since construction,
 * on one axis or on all axes together. Each update recomputes the value from start rather than
 * accumulating it, then clamps it at end. Once the watched scale equals end exactly, the effect
 * disables itself and returns false.
 */
package unnamed;

public class SlideEffect implements Animation
{
	private boolean active;
	/**
	 * True when sliding upward; equal start and end count as backward.
	 */
	private boolean forward;
	
	private float start;
	private float end;
	private float speed;
	private Axis axis;
	private long startTime;
	
	public SlideEffect(float start, float end, float speed)
	{
		active = true;
		
		this.start = start;
		this.end = end;
		
		if(this.start < this.end)
			forward = true;
		else
			forward = false;
		
		this.speed = speed;
		this.axis = null;
		
		startTime = GameUtils.getTimerMillis();
	}
	
	public SlideEffect(float start, float end, float speed, Axis axis)
	{
		active = true;
		
		this.start = start;
		this.end = end;
		
		if(this.start < this.end)
			forward = true;
		else
			forward = false;
		
		this.speed = speed;
		this.axis = axis;
		
		startTime = GameUtils.getTimerMillis();
	}

	@Override
	public boolean update(Transform transform)
	{
		// Without an axis, only X is checked. The exact float match works because clamping writes
		// end itself.
		if((axis != null && transform.getScale(axis) == end) || (axis == null && transform.getScale(Axis.X) == end))
		{
			// slide has finished
			active = false;
			return false;
		}
		else
		{
			long currentTime = GameUtils.getTimerMillis();
			long timepassed = currentTime - startTime;
			
			if(forward)
			{
				// With start 0, end 1 and speed 0.002, newval is 0.6 after 300 ms; after 600 ms it
				// is 1.2 and is clamped to 1.
				float newval = start + timepassed * speed;
				if(axis != null)
				{
					if(newval > end)
						transform.setScale(axis, end);
					else
						transform.setScale(axis, newval);
				}
				else
				{
					if(newval > end)
						transform.setScale(end);
					else
						transform.setScale(newval);
				}
			}
			else
			{
				float newval = start - timepassed * speed;
				if(axis != null)
				{
					if(newval < end)
						transform.setScale(axis, end);
					else
						transform.setScale(axis, newval);
				}
				else
				{
					if(newval < end)
						transform.setScale(end);
					else
						transform.setScale(newval);
				}
			}
		}
		
		return true;
	}

	@Override
	public boolean isEnabled()
	{
		return active;
	}

}
