package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

// holds model objects with pending state requests
public class NodeGroup implements SceneNode {

	/**
	 * -1 means no texture id has been set. Only a non-negative id is applied to children.
	 */
	private int 			textureId = -1;
	public int 				selectedIndex = -1;
	private final int 		size;
	private SceneNode[]		children;
	private Transform[]		transforms;
	private CullShape[] 	bounds;
	private Animation[] 	modifiers;
	public SmokeEffect		selector;
	
	// set entry count
	public NodeGroup(int count) {
		size = count;
		children = new SceneNode[count];
		transforms = new Transform[count];
		bounds = new CullShape[count];
		modifiers = new Animation[count];
	}
	
	// sets all node texture
	public void setTextureId(int textureId) {
		this.textureId = textureId;
		
		// assign texture id to each node
		for (int i = 0; i < size; i++) {
			// Changes children already registered. setChild applies the id to ones added later.
			if (children[i] != null)
				children[i].getShaderState().setTextureId(textureId);
		}
	}
	
	// register cached model node
	public void setChild(int index, SceneNode scene, Transform transform, CullShape bounds) {
		children[index] = scene;
		transforms[index] = transform;
		this.bounds[index] = bounds;
		
		// assign texture to node
		if (scene != null) {
			if (textureId >= 0) {
				scene.getShaderState().setTextureId(textureId);
			}
		}
	}

	@Override public MeshBuffers2 getMesh() {	return null; }
	@Override public RenderState getShaderState() { return null; }

	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		for (int i = 0; i < size; i++) {
			// render modeled node			
			if (children[i] != null) {
				// apply transformer
				children[i].setTransform(transforms[i]);
				
				// apply cull flag
				children[i].setBounds(bounds[i]);
				
				// apply animation
				if (modifiers[i] != null) {
					// The modifier is attached only for this draw and detached after it, so a node
					// shared between slots carries no animation into others. A finished modifier
					// is dropped after its last draw.
					children[i].addModifier(modifiers[i]);
					children[i].render(gl, camera, light);
					children[i].addModifier(null);
					
					// erase animation on complete
					if (!modifiers[i].isEnabled())
						modifiers[i] = null;
				} else {
					children[i].render(gl, camera, light);
				}
			}
		}
		
		// update selection effect
		if (selector != null && selectedIndex >= 0) {
			selector.update(null);
		}
	}

	public SceneNode getChild(int index) {
		return children[index];
	}

	@Override
	public void update() {
	}

	@Override public void setTransform(Transform transform) { }

	@Override
	public Transform getTransform() {
		return null;
	}

	@Override
	public void setBounds(CullShape bounds) {
	}
	
	// apply effect to node
	public void setModifier(int index, Animation modifier) {
		modifiers[index] = modifier;
	}

	@Override
	public void addModifier(Animation modifier) {
	}
	
	public void removeChild(int index) {
		children[index] = null;
		transforms[index] = null;
		bounds[index] = null;
		modifiers[index] = null;
		
		// The slot is cleared before this block. An exception from remove is printed and
		// swallowed.
		try {
			// clean up effect if selected
			if (index == selectedIndex &&
				selector != null)
			{
				selectedIndex = -1;
				selector.remove();
				selector = null;
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public CullShape getBounds() {
		return null;
	}
}
