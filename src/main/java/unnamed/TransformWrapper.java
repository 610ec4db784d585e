/*
 * Wraps one child node and places the child's own transform from a shared PointRotationY plus a
 * yaw offset. It keeps a height that callers read through getHeight, for example AimController,
 * which passes it to the robot as its height offset. Transform, bounds, modifier, mesh and drawing
 * all go to the child.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

// represents a child object of one or more parent objects.
public class TransformWrapper implements SceneNode {
	
	// child of parent transform
	protected SceneNode child;
	
	// state variables
	protected float height;
	protected PointRotationY position;
	
	/**
	 * Subclasses use this as a scale; BobbingLeg multiplies its joystick movement by it.
	 */
	protected float sideOffset = -0.017f;
	protected float yawOffset = 0;
	
	public void setInput(TouchRegion input) { }
	
	public void syncTransform() {
		// Unlike NodeWrapper, this adds no height, so height only matters where a subclass or a
		// caller uses it.
		child.getTransform().setPosition(position.getPosition(Axis.X), 
												        position.getPosition(Axis.Y), 
												        position.getPosition(Axis.Z));
		
		child.getTransform().setRotation(Axis.Y, position.getRotation(Axis.Y) + yawOffset);
	}
	
	public float getHeight() {
		return height;
	}
	
	public void setPosition(PointRotationY position) {
		this.position = position;
	}
	
	public void update(float delta) { }
	
	public MeshBuffers2 getMesh() {
		return child.getMesh();
	}
	
	public RenderState getShaderState() {
		return child.getShaderState();
	}
	
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		child.render(gl, camera, light);
	}
	
	public void renderWithFactor(AndroidGL20 gl, Camera camera, Light light, float fFactor) {
		// fFactor is not used, so this draws the same as render.
		child.render(gl, camera, light);
	}
	
	@Override
	public void update() {
		child.update();
	}

	@Override
	public void setTransform(Transform transform) {
		// The child owns the transform; syncTransform writes through child.getTransform(), so this
		// must be set first.
		child.setTransform(transform);
	}

	@Override
	public Transform getTransform() {
		return child.getTransform();
	}

	@Override
	public void setBounds(CullShape bounds) {
		child.setBounds(bounds);
	}

	@Override
	public CullShape getBounds() {
		return child.getBounds();
	}

	@Override
	public void addModifier(Animation modifier) {
		child.addModifier(modifier);
	}
}
