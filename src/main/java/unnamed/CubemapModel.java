/*
 * A model node drawn after binding the cube-map shader with the scene light's colours,
 * attenuation, intensity and position. The copy constructor shares the source's mesh and material.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class CubemapModel extends ModelNode {

	public CubemapModel() {
		mesh = new MeshBuffers2();
		material = new RenderState();
	}
	
	public CubemapModel(ModelNode copyFrom) {
		this.mesh = copyFrom.mesh;
		material = copyFrom.material;
	}
	
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		// The cast throws ClassCastException unless the light is a SceneLight.
		SceneLight sc = (SceneLight)light;
		
		((CubeMapShader)AppContext.getShaderManager().getShaderByType(ShaderType.CubemapShader)).bindCubeMap(transform, transform.getMatrix(), camera, sc.ambientColor, sc.diffuseColor, sc.attenuation, sc.intensity, sc.position);
		mesh.draw(gl, material, transform, camera, null);
	}
}
