package unnamed;

import android.os.SystemClock;

/** An animation that moves a transform around a circle about the given axis */
public class OrbitEffect implements Animation
{
	/**
	 * angle is in degrees and speed is in degrees per ms. For example, 0.36 gives one turn per
	 * second.
	 */
	private long lastTime;
	private Axis axis;
	private float angle, speed, radius;
	private Vector32 center;
	private boolean active;
	
	public OrbitEffect(Vector32 center, Axis axis, float radius, float speed)
	{
		this.angle = 0.0f;
		this.active = true;
		this.center = center;
		this.axis = axis;
		this.radius = radius;
		this.speed = speed;
		
		lastTime = GameUtils.getTimerMillis();
	}
	
	@Override
	public boolean update(Transform transform)
	{
		// A null transform is not moved and does not advance lastTime.
		if(transform != null)
		{
			long currentTime = GameUtils.getTimerMillis();
			angle += speed * (currentTime - lastTime); // Note that angle will increase indefinitely
			lastTime = currentTime;
			
			float x = ((float)Math.cos(angle * 0.017453292f) * radius);
			float y = ((float)Math.sin(angle * 0.017453292f) * radius);
			
			// Only the two coordinates in the plane around the axis are written. The third keeps
			// its value.
			if(axis == Axis.Z)
			{
				transform.getValuesDirty(true)[0] = x + center.x;
				transform.getValuesDirty(true)[1] = y + center.y;
			}
			else if(axis == Axis.Y)
			{
				transform.getValuesDirty(true)[0] = x + center.x;
				transform.getValuesDirty(true)[2] = y + center.z;
			}
			else if(axis == Axis.X)
			{
				transform.getValuesDirty(true)[1] = x + center.y;
				transform.getValuesDirty(true)[2] = y + center.z;
			}
			
			return true;
		}
		else
			return false;
	}
	
	/** Write the current orbit position into the given array */
	public void writePosition(float[] position4)
	{
		// This angle is in radians, 0.0072 a millisecond of uptime wrapped at whole turns, and is
		// independent of the angle and speed used by update().
		float angle = (float)(SystemClock.uptimeMillis() * 0.0072 % (2 * Math.PI));
		float x = ((float)Math.cos(angle) * radius);
		float y = ((float)Math.sin(angle) * radius);
		
		if(axis == Axis.Z)
		{
			position4[0] = x + center.x;
			position4[1] = y + center.y;
		}
		else if(axis == Axis.Y)
		{
			position4[0] = x + center.x;
			position4[2] = y + center.z;
		}
		else if(axis == Axis.X)
		{
			position4[1] = x + center.y;
			position4[2] = y + center.z;
		}
	}
	
	@Override
	public boolean isEnabled()
	{
		return active;
	}
}
