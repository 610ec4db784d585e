/*
 * Builds one shared textured and tinted 2D program and sets its uniforms for drawing in pixels.
 * prepare compiles it. use then binds it, loads the viewport size and texture unit 0, and resets
 * the tint to white. tint changes the colour for later draws.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * The program GridMesh2, QuadBatch and Graphics draw with: positions in viewport pixels, y up
 * from the bottom, textured from unit 0 and tinted.
 */
class ShaderState {
	static final Program program = new Program();

	/** Compiles the program once per GL context. */
	static void prepare() {
		program.ensureCompiled();
	}

	static class Program extends BaseMaterial {
		Program() {
			attributeNames = new String[] { "a_Position", "a_TexCoordinate" };
			// a_Position / u_Viewport * 2 - 1 maps pixels to clip space: in an 800 by 480
			// viewport, (0, 0) lands at (-1, -1), the bottom left, and (400, 240) at the centre.
			vertexSource = "uniform vec2 u_Viewport;\n"
					+ "attribute vec2 a_Position;\n"
					+ "attribute vec2 a_TexCoordinate;\n"
					+ "varying vec2 v_TexCoordinate;\n"
					+ "void main() {\n"
					+ "   v_TexCoordinate = a_TexCoordinate;\n"
					+ "   gl_Position = vec4(a_Position / u_Viewport * 2.0 - 1.0, 0.0, 1.0);\n"
					+ "}\n";
			fragmentSource = "precision mediump float;\n"
					+ "uniform sampler2D u_Texture;\n"
					+ "uniform vec4 u_Color;\n"
					+ "varying vec2 v_TexCoordinate;\n"
					+ "void main() {\n"
					+ "   gl_FragColor = texture2D(u_Texture, v_TexCoordinate) * u_Color;\n"
					+ "}\n";
		}

		/** Also tells ShaderManager its program is no longer the current one. */
		void use() {
			GLES20.glUseProgram(program);
			AppContext.getShaderManager().clearCurrentShader();
			int[] viewport = Camera.getViewport();
			GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "u_Viewport"), viewport[2], viewport[3]);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
			// A white tint leaves the texture's colours as they are.
			tint(1, 1, 1, 1);
		}

		/** Multiplies what is drawn next by this colour. */
		void tint(float r, float g, float b, float a) {
			GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "u_Color"), r, g, b, a);
		}

		/** Locations follow attributeNames, as linkProgram binds them. */
		int positionAttrib() {
			// Changing the order of attributeNames means changing these returns.
			return 0;
		}

		int texCoordAttrib() {
			return 1;
		}
	}
}
