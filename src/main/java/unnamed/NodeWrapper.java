/*
 * Wraps one child node and places its own Euler transform from a PointRotationY that it shares
 * with others, such as AimController's aimRotation. syncTransform copies that pose in, adding a
 * height offset and a yaw offset. Mesh, material, bounds, modifiers, drawing and update all pass
 * to the child.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

// wraps a child node placed relative to a shared orientation
public class NodeWrapper implements SceneNode {
	
	// child of parent transform
	protected SceneNode child;
	
	// state variables
	protected EulerTransform transform;
	protected PointRotationY position;
	protected float yOffset = 0;
	protected float yawOffset = 0;
	
	@Override
	public Transform getTransform() {
		// Returns this wrapper's transform, not the child's, even though most other calls go to
		// the child.
		return getTransform2();
	}
	
	public void setInput(TouchRegion input) { }
	public void setHeightOffset(float value) { yOffset = value; }
	
	public void syncTransform() {
		// position and transform must both be set first. For example, position Y 0 with yOffset 12
		// places the transform at 12, and a yaw of 30 with yawOffset 180 gives 210.
		transform.setPosition(position.getPosition(Axis.X), position.getPosition(Axis.Y) + yOffset, position.getPosition(Axis.Z));
		
		transform.setRotation(Axis.Y, position.getRotation(Axis.Y) + yawOffset);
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
	
	public void renderWithFactor(AndroidGL20 gl, Camera camera, Light light, float opacity) {
		// opacity is not used, so this draws the same as render.
		child.render(gl, camera, light);
	}
	
	@Override
	public void update() {
		child.update();
	}
	
	@Override
	public void setTransform(Transform transform) {
		// Throws ClassCastException unless the transform is an EulerTransform.
		this.transform = (EulerTransform)transform;
	}
	
	public EulerTransform getTransform2() {
		return transform;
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

	public void setPosition(PointRotationY position) {
		this.position = position;
	}
}
