/*
 * Contract for every node a Scene holds: a transform, attached modifiers, per-frame update and
 * render with GL, camera and light, plus access to mesh, render state and cull bounds.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

/**
 * Common interface of everything that can be placed in a Scene.
 */
public interface SceneNode {
	
	public abstract void setTransform(Transform transform);
	
	public void addModifier(Animation modifier);
	
	public abstract void render(AndroidGL20 gl, Camera camera, Light light);
	
	public abstract void update();
	
	public abstract Transform getTransform();
	
	public abstract MeshBuffers2 getMesh();
	
	public abstract RenderState getShaderState();
	
	public abstract CullShape getBounds();
	
	public abstract void setBounds(CullShape bounds);

}
