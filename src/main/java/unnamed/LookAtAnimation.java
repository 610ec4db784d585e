/*
 * Orients a transform from a Camera. The optional tilt comes from where the camera sits relative
 * to the object in the Y-Z plane and goes into values[3]. The optional heading comes from the
 * camera's view direction and goes into index 3 or 4. A fixed offset is added to each angle.
 */
package unnamed;

import android.util.Log;

public class LookAtAnimation implements Animation {
	
	private Camera target;
	private boolean enabled = true;
	private float tiltOffset;
	private float headingOffset;
	
	private boolean rotateX;
	private boolean rotateY;
	
	public LookAtAnimation(Camera target, float tiltOffset, float headingOffset, boolean rotateX, boolean rotateY) {
		this.target = target;
		
		this.tiltOffset = tiltOffset;
		this.headingOffset = headingOffset;
		this.rotateX = rotateX;
		this.rotateY = rotateY;
	}
	
	@Override
	public boolean update(Transform transform) {
		
		if (rotateX) {
			Vector32 obj = new Vector32(transform.getPosition(Axis.X), transform.getPosition(Axis.Y), transform.getPosition(Axis.Z));
			Vector32 trg = target.getPosition();
			
			// X is dropped, so the tilt depends only on the Y and Z offsets from the object to the
			// camera.
			Vector32 view = new Vector32(0, trg.y - obj.y, trg.z - obj.z);
			view.normalize();
			Vector32 side = new Vector32(0, 1, 0);
			float angle = Vector32.dot(view, side) / view.length();
			// acos of the cosine against up: 0 degrees when the camera is straight above the
			// object, 90 when it is level with it.
			angle = (float) (Math.acos(angle) * 57.29578f);
			angle += tiltOffset;
			
			transform.getValuesDirty(true)[3] = angle;
			Log.v("", "finalAngle " + angle);
		}
		
		
		if (rotateY) {
			// Points from the camera position toward its look target.
			Vector32 frontVector = new Vector32(target.target.x - target.position.x, 
				 target.target.y - target.position.y, 
				 target.target.z - target.position.z);
			
			// Crossing with up gives a horizontal side vector, and its cosine against -X yields an
			// angle between 0 and 180 degrees.
			Vector32 cross = Vector32.cross(frontVector, new Vector32(0, 1, 0));
			
			float alpha = Vector32.dot(new Vector32(-1, 0, 0), cross)/cross.length();
			float beta;
			
			// acos cannot tell the two sides apart, so the camera's side on X mirrors the result
			// to 360 minus the angle, covering a full turn.
			if (target.position.x - target.target.x < 0)
				beta = 360 - (float) (57.29578f * ( Math.acos(alpha))); 
			else
				beta = (float) (57.29578f * ( Math.acos(alpha)));
			
			// A four-value transform keeps the heading at index 3, the slot the tilt branch also
			// writes; longer arrays use index 4.
			if (transform.getValues().length == 4) 
				transform.getValuesDirty(true)[3] = beta + headingOffset;
			else
				transform.getValuesDirty(true)[4] = beta + headingOffset;
		}

		return true;
	}
	
	/**
	 * New offsets and flags take effect on the next update.
	 */
	public void setParams(float tiltOffset, float headingOffset, boolean rotateX, boolean rotateY) {
		this.tiltOffset = tiltOffset;
		this.headingOffset = headingOffset;
		this.rotateX = rotateX;
		this.rotateY = rotateY;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
