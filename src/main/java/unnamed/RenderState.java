/*
 * Holds the values that mesh drawing reads for one material, with these defaults: triangle
 * drawing, texture and overlay ids of -1, depth enabled, and zero opacity and height. copy builds
 * a new RenderState field by field, and clone returns that same copy, so changing the result
 * leaves the original's fields unchanged.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Per-draw material settings: shader id, texture and overlay ids, draw mode, index count, depth
 * flag and opacity.
 */
public class RenderState {
	public int shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
	private String materialName = "";
	private int drawMode = GLES20.GL_TRIANGLES;
	private int indexCount = 0;
	private int textureId = -1;
	private int overlayId = -1;
	private float opacity = 0f;
	private float height = 0f;
	private boolean depthEnabled = true;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public boolean getDepthEnabled() {
		return depthEnabled;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float value) {
		this.opacity = value;
	}

	/**
	 * Highest y of the model's mesh, taken when it is loaded.
	 */
	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setDepthEnabled(boolean state) {
		this.depthEnabled = state;
	}

	public void setTextureId(int id) {
		textureId = id;
	}

	/**
	 * Both loadTexture overloads register the source with the material manager and keep the
	 * returned id as the texture id.
	 */
	public void loadTexture(String fileName) {
		textureId = AppContext.getMaterialManager().addMaterial(fileName);
	}

	public void loadTexture(Material texture) {
		textureId = AppContext.getMaterialManager().addMaterial(texture);
	}

	public int getTextureId() {
		return textureId;
	}

	/**
	 * Looks up the shader id by name when called; the public shader field can also take an id
	 * directly.
	 */
	public void setShaderName(String name) {
		shader = AppContext.getShaderManager().getShaderIdByName(name);
	}

	public void setOverlayId(int id) {
		overlayId = id;
	}

	public int getOverlayId() {
		return overlayId;
	}

	public void setIndexCount(int count) {
		this.indexCount = count;
	}

	public void setDrawMode(int mode) {
		this.drawMode = mode;
	}

	public int getIndexCount() {
		return indexCount;
	}

	public int getDrawMode() {
		return drawMode;
	}

	public void setMaterialName(String name) {
		materialName = name;
	}

	public String getMaterialName() {
		return materialName;
	}

	/**
	 * Copies every field one by one, so any field added later must be copied here too.
	 */
	public RenderState copy() {
		RenderState n = new RenderState();
		n.setMaterialName(new String(materialName));
		n.shader = shader;
		n.setTextureId(textureId);
		n.setDrawMode(drawMode);
		n.setIndexCount(indexCount);
		n.setOverlayId(overlayId);
		n.setDepthEnabled(depthEnabled);
		n.setHeight(height);
		n.setOpacity(opacity);

		return n;
	}
}
