/*
 * An animation that sets a transform to trail a target Euler transform. It places it at the
 * target's position, raised by heightOffset, shifted sideways by sideOffset and along the heading
 * by forwardOffset, and yawed by angle plus the target's yaw.
 */
package unnamed;

// provides transform for an object trailing another object
public class ShoulderCamera implements Animation {
	
	private boolean enabled = true;
	private final EulerTransform target;
	private final float sideOffset;
	private final float heightOffset;
	private final float forwardOffset;
	
	private float angle;
	
	// position on shoulder
	public ShoulderCamera(EulerTransform target,
						  float sideOffset,
						  float heightOffset,
						  float forwardOffset,
						  float angle)
	{
		this.target = target;
		
		this.sideOffset = sideOffset;
		this.heightOffset = heightOffset;
		this.forwardOffset = forwardOffset;
		
		this.angle = angle;
	}

	@Override
	public boolean update(Transform transform) {
		
		// stay on top of target
		float[] parent = target.getValues();
		float x = parent[0];
		float y = parent[1] + heightOffset;
		float z = parent[2];
		
		float rotY = target.getRotation(Axis.Y);
		
		if (sideOffset != 0) {
			// The constant is π/180, turning degrees into radians. Heading + 90 is the side axis:
			// at yaw 0 with sideOffset 4.4, x gains sin 90° × 4.4 = 4.4 and z gains 0.
			float my = (float)Math.cos((rotY+90) * 0.017453292f);
			x += (float)Math.sin((rotY+90) * 0.017453292f) * sideOffset;
			z += my * sideOffset;
		}
		
		if (forwardOffset != 0) {
			// At yaw 0 with forwardOffset 5.5, x gains 0 and z gains cos 0 × 5.5 = 5.5.
			float mfy = (float)Math.cos(rotY * 0.017453292f);
			x += (float)Math.sin(rotY * 0.017453292f) * forwardOffset;
			z += mfy * forwardOffset;
		}
		
		transform.setPosition(x, y, z);
		
		// support arbitrary rotation
		transform.setRotation(Axis.Y, angle + rotY);
		
		return enabled;
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
