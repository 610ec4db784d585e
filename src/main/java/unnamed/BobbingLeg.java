package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

// robot-based virtual model
public class BobbingLeg extends TransformWrapper {
	private VirtualJoystick 	moveInput;
	private float 				bobHeight = 2.0f;		// offset of leg from base
	private float 				baseHeight = 40.0f;		// slack of leg from mount
	private boolean 			moving = false;
	
	// animation
	private float 				bobSpeed = 0.0005f;
	private float 				bobMax = 2.20f;
	private float 				bobMin = 1.80f;
	private boolean 			bobRising = true;
	
	public BobbingLeg(String filename) {
		child = new RawModelLoader().loadModel(filename, false);
		child.getShaderState().loadTexture("robot2");	
		EulerTransform trans = new EulerTransform(0, 0, 0, 0, 0, 0);
		trans.order = RotationOrder.YXZ;
		child.setTransform(trans);
		
		child.getTransform().setScale(0.25f);
		// With a Y scale of 0.25 this is 40 * 0.25 = 10, so height starts at 2 + 10 = 12.
		baseHeight *= child.getTransform().getScale(Axis.Y);
		height = bobHeight + baseHeight;
		
		child.getTransform().setPosition(Axis.Y, height);
		
		yawOffset = 180f;
	}
	
	@Override
	public void syncTransform() {
		// Unlike the base class, this adds the bobbing height to Y, so the leg hangs above the
		// shared position.
		child.getTransform().setPosition(position.getPosition(Axis.X), position.getPosition(Axis.Y) + height, position.getPosition(Axis.Z));
		
		child.getTransform().setRotation(Axis.Y, position.getRotation(Axis.Y) + yawOffset);
	}
	
	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		child.render(gl, camera, light);
	}
	
	private void bob(float delta) {
		// oscillate height
		if (bobRising) {
			// increase height
			bobHeight += bobSpeed * delta;
			
			// lock to max
			if (bobHeight >= bobMax) {
				bobHeight = bobMax;
				bobRising = false;
			}
		} else {
			// decrease height
			bobHeight -= bobSpeed * delta;
			
			// lock to min
			if (bobHeight <= bobMin) {
				bobHeight = bobMin;
				bobRising = true;
			}
		}
		
		// update offset
		height = bobHeight + baseHeight;
	}

	@Override
	public void update(float delta) {
		// oscillate leg height
		bob(delta);

		// check for input
		if (moveInput != null) {
			// get movement units
			float distanceRatio = moveInput.getDistanceRatio();
			
			// check for action
			if (distanceRatio != 0) {
				// get heading values
				float fAngleY = position.getRotation(Axis.Y);
				
				// set trig values
				float fOrientA = (float)Math.sin(fAngleY * 0.017453292f);
				float fOrientB = (float)Math.cos(fAngleY * 0.017453292f);

				// translate conversions
				float dx = moveInput.getOffsetYRatio() * distanceRatio * sideOffset * delta;
				float dy = distanceRatio * moveInput.getOffsetXRatio() * sideOffset * delta;
				
				// tilt leg in the direction of movement
				child.getTransform().setRotation(Axis.Z, moveInput.getOffsetXRatio() * 10.0f);
				child.getTransform().setRotation(Axis.X, moveInput.getOffsetYRatio() * 10.0f);
				
				// convert polar coordinates
				position.translate(Axis.X, dx * fOrientA - dy * fOrientB);
				position.translate(Axis.Z, dy * fOrientA + dx * fOrientB);
				
				// mark as active
				moving = true;
				syncTransform();

			} else if (moving &&
					   !moveInput.isTouching()) {
				moving = false;
				
				child.getTransform().setRotation(Axis.X, 0);
				child.getTransform().setRotation(Axis.Z, 0);
			}
		}
	}

	@Override
	public void setInput(TouchRegion input) {
		moveInput = (VirtualJoystick)input;
	}
}
