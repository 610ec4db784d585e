/*
 * Sets up a quad with a repeating cloud texture and a linear X-axis animation; render updates that
 * animation and draws the quad only while the material's depth flag is set, and otherwise does
 * nothing.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class CloudEffect extends ModelNode {
	public CloudEffect() {
		super(new QuadSprite(160, 160, 8, 8, false, true));
		mesh.hasNormals = false;
		mesh.noCull = false;
		mesh.hasColors = false;

		material.loadTexture(new BitmapTexture3("cloud", false));
		AppContext.getMaterialManager().getMaterial(material.getTextureId()).setRepeat(true);
		modifier = new LinearAxisAnimation(Axis.X, -20, 20, 0.25f);
	}

	@Override
	public void render(AndroidGL20 g, Camera camera, Light light) {
		if (material.getDepthEnabled()) {
			modifier.update(transform);
			mesh.draw(g, material, transform, camera, light);
		}
	}

}
