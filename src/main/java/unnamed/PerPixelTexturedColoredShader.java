/*
 * Textured material without lighting whose output is the texture sample times the interpolated
 * vertex colour.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Unlit textured material tinted by each vertex's a_Color.
 */
public class PerPixelTexturedColoredShader extends BaseMaterial {

	public PerPixelTexturedColoredShader() {
		initSources();
		hasNormals = false;
		// Vertex colours are required, since the fragment shader multiplies by v_Color.
		hasColors = true;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		// Attribute names in the order the shader declares them.
		attributeNames = new String[] { "a_Position", "a_TexCoordinate", "a_Color" };

		vertexSource = "uniform mat4 u_MVPMatrix;\n"
				+ "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoordinate;\n"
				+ "attribute vec4 a_Color;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "varying vec4 v_Color;\n"
				+ "void main() {\n"
				+ "   v_TexCoordinate = a_TexCoordinate;\n"
				+ "   v_Color = a_Color;\n"
				+ "   gl_Position = u_MVPMatrix * a_Position;\n"
				+ "}\n";

		// Tinting is multiplicative, so a white vertex colour leaves the texture as is and alpha
		// scales its opacity.
		fragmentSource = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "varying vec4 v_Color;\n"
				+ "void main() {\n"
				+ "   gl_FragColor = texture2D(u_Texture, v_TexCoordinate) * v_Color;\n"
				+ "}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		// Only the MVP is set; light is never read, so it may be null.
		applyMatrices(transform, camera);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		handles.colorLocation = GLES20.glGetAttribLocation(program, "a_Color");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		// Points the sampler at texture unit 0; glUniform acts on the current program, so this
		// must run with the program in use.
		GLES20.glUniform1i(handles.textureLocation, 0);
	}
}
