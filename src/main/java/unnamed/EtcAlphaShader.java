/*
 * Defines an unlit two-texture program. The vertex shader transforms positions by the MVP matrix
 * and passes texture coordinates through; the fragment shader takes colour from one sampler and
 * alpha from the other's red channel. The constructor sets the sources, and bindLocations, run on
 * the linked program, records locations and ties the samplers to units 0 and 1. render then only
 * uploads the matrices.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Unlit material for ETC1 textures with a separate alpha image: colour from unit 0, alpha from
 * the red channel of unit 1, as CompressedTexture binds them.
 */
public class EtcAlphaShader extends BaseMaterial {

	public EtcAlphaShader() {
		// initSources can be overridden, so a subclass version runs here, before the subclass
		// constructor body.
		initSources();
		hasNormals = false;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		attributeNames = new String[] { "a_Position", "a_TexCoordinate" };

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
				+ "uniform sampler2D u_AlphaTexture;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "void main() {\n"
				+ "   gl_FragColor = vec4(texture2D(u_Texture, v_TexCoordinate).rgb,\n"
				+ "         texture2D(u_AlphaTexture, v_TexCoordinate).r);\n"
				+ "}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		applyMatrices(transform, camera);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		GLES20.glUniform1i(handles.textureLocation, 0);
		handles.secondTextureLocation = GLES20.glGetUniformLocation(program, "u_AlphaTexture");
		// Unit 1 must hold the alpha image at draw time, or alpha is read from whatever texture is
		// bound there.
		GLES20.glUniform1i(handles.secondTextureLocation, 1);
	}
}
