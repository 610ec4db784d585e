/*
 * Unlit textured material whose fragment colour is the texture sample scaled by u_Intensity.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Unlit textured material, the default of every RenderState: the texture's colour times
 * u_Intensity. The light is not read, so it may be null.
 */
public class PerPixelTexturedShaderNoLight extends IntensityShader {

	public PerPixelTexturedShaderNoLight() {
		initSources();
		hasNormals = false;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		attributeNames = new String[] { "a_Position", "a_TexCoordinate" };

		// Passes texture coordinates through unchanged and transforms position by the MVP.
		vertexSource = "uniform mat4 u_MVPMatrix;\n"
				+ "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoordinate;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "void main() {\n"
				+ "   v_TexCoordinate = a_TexCoordinate;\n"
				+ "   gl_Position = u_MVPMatrix * a_Position;\n"
				+ "}\n";

		fragmentSource = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture;\n"
				+ "uniform float u_Intensity;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "void main() {\n"
				+ "   gl_FragColor = texture2D(u_Texture, v_TexCoordinate) * u_Intensity;\n"
				+ "}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		// Only the MVP is applied; light is ignored.
		applyMatrices(transform, camera);
	}

	@Override
	public void bindLocations() {
		// The parent call finds u_Intensity and resets it to 1 before the other locations are
		// bound.
		super.bindLocations();
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		// Sets the sampler to unit 0, which needs this program in use.
		GLES20.glUniform1i(handles.textureLocation, 0);
	}
}
