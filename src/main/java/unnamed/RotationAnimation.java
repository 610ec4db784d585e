/*
 * Rotates a transform about one axis by speed times the milliseconds since the previous update.
 */
package unnamed;

public class RotationAnimation implements Animation {

	private Axis axis;
	private float speed;
	private boolean enabled = true;
	
	private long lastTime;
	
	public RotationAnimation(Axis axis, float speed) {
		this.axis = axis;
		this.speed = speed;
		
		lastTime = GameUtils.getTimerMillis();
	}

	@Override
	public boolean update(Transform transform) {
		if (transform == null)
			return false;
		
		// For example, a speed of 0.09 over 1000 ms gives a rotation of 90.
		float angle = (GameUtils.getTimerMillis() - lastTime) * speed;
		
		if (axis == Axis.Z) {
			transform.rotate(Axis.Z, angle);
		}
		else if (axis == Axis.Y) {
			transform.rotate(Axis.Y, angle);
		}
		else if (axis == Axis.X) {
			transform.rotate(Axis.X, angle);
		}
		
		// The timer is read again here, so the time between the two reads is not counted.
		lastTime = GameUtils.getTimerMillis();
		return true;
	}
	
	/**
	 * Call after a pause so the gap is not applied as one large rotation.
	 */
	public void resetTime() {
		lastTime =  GameUtils.getTimerMillis();
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

}
