/*
 * Loads a scaled model and steers it from drag input. Each update turns the pad's x delta into yaw
 * on the shared position and its y delta into a change of the caller's angleRange.y, held between
 * minAngle and maxAngle.
 */
package unnamed;

// basic robot arm supporting rotational translation
public class AnalogArm extends NodeWrapper {
	
	private DragPad 		analogInput;
	private Vector2 		angleRange;
	
	private float 			sensitivity = 0.3f;
	private float 			minAngle = 60f;
	private float 			maxAngle = 120f;
	
	private float 			swingRate = 0.3f;

	public AnalogArm(String filename) {
		child = new RawModelLoader().loadModel(filename, false);
		child.getShaderState().loadTexture("robot2");	
		transform = new EulerTransform();
		
		child.setTransform(transform);
		child.getTransform().setScale(0.25f);
		
		yawOffset = 180f;
	}

	@Override
	public void setInput(TouchRegion input) {
		// The cast throws ClassCastException unless the input is a DragPad.
		analogInput = (DragPad)input;	
	}
	
	public void setAngleRange(Vector2 range) {
		angleRange = range;
	}

	@Override
	public void update(float delta) {
		// check for input
		if (analogInput != null) {
			// get x
			float deltaX = analogInput.takeDeltaX();
			
			if (deltaX != 0) {
				// rotate on y
				position.rotate(Axis.Y, deltaX * swingRate);
			}
			
			// get y
			float deltaY = analogInput.takeDeltaY();
			
			if (deltaY != 0) {
				// update angle
				if (angleRange != null) {
					// The vector is the caller's own, so the change is visible to them. For
					// example, 90 with deltaY 200 gives 90 - 60 = 30, which the clamp raises to
					// 60.
					angleRange.y -= deltaY * sensitivity;
					
					// clamp angle
					if (angleRange.y > maxAngle)
						angleRange.y = maxAngle;
					if (angleRange.y < minAngle)
						angleRange.y = minAngle;
				}
			}
		}
	}
}
