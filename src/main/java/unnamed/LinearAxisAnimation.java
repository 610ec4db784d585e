/*
 * Moves one axis of a Transform linearly and snaps it back to a reset value once it passes a
 * limit. In continuous mode the change is the elapsed milliseconds times speed. In timed mode a
 * fixed step of power is applied once per elapsed interval.
 */
package unnamed;

public class LinearAxisAnimation implements Animation {

	private Axis axis;
	private float speed;
	private float limit;
	private float resetValue;
	private boolean enabled = true;
	private long lastTime;
	
	private boolean timed;
	private long interval;
	
	public LinearAxisAnimation(Axis axis, float reset, float limit, float speed) {
		this.resetValue = reset;
		this.limit = limit;
		this.axis = axis;
		// Converts units per second into units per millisecond; for example, 2 becomes 0.002.
		this.speed = speed / 1000.f;
		
		lastTime = GameUtils.getTimerMillis();
		timed = false;
	}
	
	public LinearAxisAnimation(Axis axis, float reset, float limit, float power, long interval) {
		this.resetValue = reset;
		this.limit = limit;
		this.axis = axis;
		this.speed = power;
		this.interval = interval;
		
		lastTime = GameUtils.getTimerMillis();
		timed = true;
	}
	
	
	@Override
	public boolean update(Transform value) {
		float change;
		boolean updated = false;
		
		if (value == null)
			return false;
		
		long time = GameUtils.getTimerMillis();
		
		if (timed) {
			// At most one step is applied per update, however long it has been, and lastTime moves
			// only when a step happens.
			if (time - lastTime > interval) {
				change = speed;
				lastTime = time;
			}
			else
				change = 0;
		}
		else {
			change = (time - lastTime) * speed;
			lastTime = time;
		}
		
		if (axis == Axis.Z) {
			float result = value.getValuesDirty(true)[2] + change;
			
			// The sign of change picks the test, and zero change never resets. For example, with
			// reset 0 and limit 10, a value of 9.5 plus 1 gives 10.5 ≥ 10, so the value becomes 0.
			if (change > 0 && result >= limit)
				result = resetValue;
			else if (change < 0 && result <= limit)
				result = resetValue;
			
			value.getValuesDirty(true)[2] = result;
		}
		else if (axis == Axis.Y) {
			float result = value.getValuesDirty(true)[1] + change;
			
			if (change > 0 && result >= limit)
				result = resetValue;
			else if (change < 0 && result <= limit)
				result = resetValue;
			
			value.getValuesDirty(true)[1] = result;
		}
		else if (axis == Axis.X) {
			float result = value.getValuesDirty(true)[0] + change;
			
			if (change > 0 && result >= limit)
				result = resetValue;
			else if (change < 0 && result <= limit)
				result = resetValue;
			
			value.getValuesDirty(true)[0] = result;
		}
	
		// Returns true for any non-null transform, even when change is 0.
		updated = true;
		
		return updated;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
}
