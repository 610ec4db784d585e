/*
 * A model node drawn with the bump-map shader. The copy constructor shares the source's mesh and
 * material, so setting the shader id there changes the source's material too.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class BumpmapModel extends ModelNode {

	public BumpmapModel() {
		mesh = new MeshBuffers2();
		material = new RenderState();
		material.shader = ShaderType.BumpmapShader.getId();
	}
	
	public BumpmapModel(ModelNode copyFrom) {
		this.mesh = copyFrom.mesh;
		material = copyFrom.material;
		material.shader = ShaderType.BumpmapShader.getId();
	}
	
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		// Skips the base class's visibility test and modifier step, and passes a null light.
		mesh.draw(gl, material, transform, camera, null);
	}
}
