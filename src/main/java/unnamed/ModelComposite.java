/*
 * Batches scene nodes into ModelGroups that share one material or texture id, with at most
 * maxChildren entries per group. When a transform or movement is set, every group draws with that
 * shared pair. Separately attached child nodes draw after the groups, each with its own transform.
 * cleanup builds each group's combined mesh and frees its host arrays, and update uploads each
 * group's mesh.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.ArrayList;
import java.util.Iterator;

public class ModelComposite implements SceneNode {
	
	/**
	 * New entries always go into the last group in this list.
	 */
	public ArrayList<ModelGroup> groups = new ArrayList();
	ArrayList<SceneNode> children = new ArrayList<SceneNode>();
	
	public Material texture = null;
	private int textureId = -1;
	private Animation movement = null;
	private Transform transform = null;
	/**
	 * When the last group holds this many entries, the next add opens a new group; with 2, the
	 * third add creates a second group.
	 */
	private int maxChildren;
	
	
	/**
	 * texture stays null, so every later group is built from this texture id.
	 */
	public ModelComposite(int maxChildren, int id) {	
		this.maxChildren = maxChildren;
		textureId = id;
		groups.add(new ModelGroup(textureId));
	}
	
	public ModelComposite(int maxChildren, Material mat) {
		texture = mat;
		this.maxChildren = maxChildren;
		// The material is registered once for its id, but later groups are built from the Material
		// itself because texture is non-null.
		textureId = AppContext.getMaterialManager().addMaterial(texture);
		groups.add(new ModelGroup(textureId));
	}
	
	public ModelComposite(int maxChildren) {
		this(maxChildren, new AtlasTexture());
	}
	
	public void addModel(ModelNode node) {
		addChild(node, node.transform);
	}
	
	public void addModel(ModelNode node, int pos) {
		addChild(node, node.transform, pos);
	}
	
	public void addChild(SceneNode node, Transform transform) {
		addChild(node, transform, -1);
	}
	
	/**
	 * pos becomes the entry id that removeByIndex matches; the overloads without pos pass -1.
	 */
	public void addChild(SceneNode node, Transform transform, int pos) {
		//need to create new ModelGroup?
		if (groups.isEmpty() || groups.get(groups.size()-1).entries.size() == maxChildren) {
			// A new group follows the same choice as the constructors: the Material when one was
			// given, otherwise the id.
			if (texture == null)
				groups.add(new ModelGroup(textureId));
			else
				groups.add(new ModelGroup(texture));

			groups.get(groups.size()-1).addChild(node, transform, pos);
		}
		else {
			groups.get(groups.size()-1).addChild(node, transform, pos);
		}
	}
	
	//compacting arrays, removes empty groups, sets buffer offsets
	public void cleanup() {
		// Drops groups with no entries, such as a group opened by addGroup and never filled, and
		// builds the mesh of each remaining group.
		for (Iterator<ModelGroup> iter = groups.iterator(); iter.hasNext();) { 
			//remove if group has no children
			ModelGroup group = iter.next();
			if (group.entries.size() == 0) {
				iter.remove();
				continue;
			}
			
			//compiles indices and updates mesh
			group.updateMesh();
			group.getMesh().freeHostArrays();
		}
	}
	
	/**
	 * Opens an empty group, so the following adds start a fresh batch even if the last group is
	 * not full.
	 */
	public void addGroup() {
		if (texture == null)
			groups.add(new ModelGroup(textureId));
		else
			groups.add(new ModelGroup(texture));
	}
	
	/** Takes over another composite's groups, so they are drawn with this one's transform and movement. */
	public void addComposite(ModelComposite other) {
		// The same ModelGroup objects are now in both composites' lists.
		groups.addAll(other.groups);
	}

	public void attachChild(SceneNode node) {
		children.add(node);
	}

	/**
	 * Applies the shader index to the render state of every group.
	 */
	public void setIndex(int index) {
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).getShaderState().shader = index;
		}
	}
	
	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		// When either value is set, groups draw with the composite's transform; ModelGroup runs
		// the movement only if that transform is non-null.
		if (movement != null || transform != null) {
			
			for (int i = 0; i < groups.size(); i++) {
				groups.get(i).render(gl, camera, light, transform, movement);
			}
		}
		else {
			for (int i = 0; i < groups.size(); i++) {
				groups.get(i).render(gl, camera, light);
			}
		}
		
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).render(gl, camera, light);
			}
		}
	}

	/**
	 * index is matched against each group's entry ids and each attached child's overlay id.
	 */
	public void removeByIndex(int index) {
		// Each group removes its first entry with this id. Attached children are then matched by
		// their overlay id.
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).removeChild(index);
		}
		
		for (Iterator<SceneNode> iter = children.iterator(); iter.hasNext(); )
			if (iter.next().getShaderState().getOverlayId() == index)
				iter.remove();
	}

	@Override
	public MeshBuffers2 getMesh() {
		// The composite holds no mesh, bounds or render state of its own, so these three getters
		// return null.
		return null;
	}

	@Override
	public CullShape getBounds() {
		return null;
	}

	@Override
	public RenderState getShaderState() {
		return null;
	}

	@Override
	public void update() {
		// Uploads each group's mesh for its material.
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).update();
		}
	}

	@Override
	public void setBounds(CullShape bounds) {		
	}

	@Override
	public void setTransform(Transform transform) {
		// Each call builds a new PointRotationY for every attached child, keeps the child's own
		// values and applies this transform's scale; a composite scale of 2 on all axes gives each
		// child a scaled copy.
		this.transform = transform;
		
		//each child gets its own copy with the group scale applied
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				Transform newTransform = new PointRotationY(0,0,0,0);
				if (children.get(i).getTransform() != null) {
					newTransform.copyValues( children.get(i).getTransform().getValues() );
				}
				
				newTransform.setScale( transform.getScale(Axis.X), transform.getScale(Axis.Y), transform.getScale(Axis.Z) );
				children.get(i).setTransform(newTransform);
			}
		}
	}

	@Override
	public Transform getTransform() {
		return transform;
	}

	@Override
	public void addModifier(Animation movement) {
		// Only one movement is held, and each call replaces the previous one.
		this.movement = movement;
	}

	/**
	 * Hands the movement to each attached child only; the composite's own movement is unchanged.
	 */
	public void updateMovement(Animation movement) {
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).addModifier(movement);
			}
		}
	}

}
