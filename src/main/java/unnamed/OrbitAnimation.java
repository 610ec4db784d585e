/*
 * Places a Camera on a sphere around a transform's position. The transform's Y rotation sets the
 * azimuth, height is the angle from vertical in degrees, and radius is the distance. The look
 * target is the position raised by offsetY. The logic is inverted: update runs only while enabled
 * is false, and isEnabled reports the negation.
 */
package unnamed;

public class OrbitAnimation implements Animation {
	
	private boolean enabled = false;
	private Camera target;
	
	private float radius;
	private float height;
	private float offsetY;
	
	private Vector32 offset;
	
	public OrbitAnimation(Camera target, float offsetY, float horizontalRadius, float height) {
		this.target = target;
		radius = horizontalRadius;
		this.height = height;
		this.offsetY = offsetY;
		
		offset = new Vector32();
	}

	@Override
	public boolean update(Transform transform) {
		if (this.enabled == false) {

			float[] values = transform.getValues();

			float angle = transform.getRotation(Axis.Y);
			
			// Degrees are converted to radians first; for example, height 90 and angle 0 put the
			// camera level with the target at offset z = radius, x = 0, y = 0.
			offset.x = (float)Math.sin(angle * 0.017453292519f) * (float) Math.sin(height * 0.017453292519f) * radius;
			offset.z = (float)Math.cos(angle * 0.017453292519f) * (float)Math.sin(height * 0.017453292519f) * radius;
			offset.y = (float)Math.cos(height * 0.017453292519f) * radius;

			target.target.set(values[0], offsetY + values[1], values[2]);
			target.position.set(values[0] + offset.x, offsetY + offset.y + values[1], values[2] + offset.z );

			return true;
		}
		
		return false;
		
	}

	@Override
	public boolean isEnabled() {
		return !enabled;
	}

}
