/*
 * A drawable scene node that pairs a mesh and material with a transform, an optional animation
 * modifier and optional cull bounds. render culls, lets the modifier move the transform, then
 * draws.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class ModelNode implements SceneNode {

	protected Transform 		transform = null;
	protected Animation			modifier = null;
	protected CullShape			bounds = null;
	
	protected MeshBuffers2		mesh;
	protected RenderState		material;
	
	// cloneable interface
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Goes through copy(), so the clone gets copied mesh and material but no transform,
		// modifier or bounds.
		return copy();
	}
	
	public ModelNode() {
		mesh = new MeshBuffers2();
		material = new RenderState();
	}
	
	// reference mesh data and material
	public ModelNode(ModelNode copyFrom) {
		// Shares rather than copies the source's mesh and material, and leaves transform, modifier
		// and bounds null.
		this.mesh = copyFrom.mesh;
		material = copyFrom.material;
	}
	
	public ModelNode(MeshBuffers2 mesh, RenderState material) {
		this.mesh = mesh;
		this.material = material;
	}
	
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		if (!isVisible(camera))
			return;
		
		// apply animation to transform before drawing
		if (modifier != null)
			modifier.update(transform);
		
		// The transform must be set before rendering, since both the modifier and draw receive it.
		mesh.draw(gl, material, transform, camera, light);
	}
	
	@Override
	public void setTransform(Transform transform) {
		this.transform = transform;
	}
	
	protected boolean isVisible(Camera camera) {
		// Culls only when bounds are set and the mesh is not alwaysDraw; in every other case the
		// node counts as visible.
		return bounds != null && !mesh.alwaysDraw ? bounds.isVisible(camera.getFrustum()) : true;
	}
	
	@Override
	public void setBounds(CullShape bounds) {
		this.bounds = bounds;
	}
	
	@Override
	public MeshBuffers2 getMesh() {
		return mesh;
	}

	@Override
	public RenderState getShaderState() {
		return material;
	}
	
	@Override
	public void update() {
		mesh.uploadFor(material);
	}

	@Override
	public Transform getTransform() {
		return transform;
	}

	@Override
	public void addModifier(Animation modifier) {
		this.modifier = modifier;
	}
	
	public Animation getModifier() {
		return modifier;
	}
	
	// virtual copy constructor
	public ModelNode copy() {
		return new ModelNode(mesh.copy(), material.copy());
	}

	@Override
	public CullShape getBounds() {
		return bounds;
	}
}
