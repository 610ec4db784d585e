/*
 * Defines a GLSL program that draws textured geometry with an additive tint set per draw. render
 * sets the matrices, then passes the light's ambient colour as the tint and its intensity as the
 * scale. bindLocations must run on the linked program before render, because it stores the
 * locations that render and the base class use.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Unlit textured material for the energy effects. The light passed in is the effect's parameter
 * block: its ambient colour is added as a tint (components may be negative), scaled by its
 * intensity.
 */
public class EnergySplashShader extends IntensityShader {

	private int tintLocation;

	public EnergySplashShader() {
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

		// Texture alpha passes through unchanged and only RGB gets the tint: a tint of (0.2, 0, 0)
		// with intensity 0.5 adds 0.1 to red.
		fragmentSource = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture;\n"
				+ "uniform vec4 u_Color;\n"
				+ "uniform float u_Intensity;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "void main() {\n"
				+ "   vec4 color = texture2D(u_Texture, v_TexCoordinate);\n"
				+ "   gl_FragColor = vec4(color.rgb + u_Color.rgb * u_Intensity, color.a);\n"
				+ "}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		applyMatrices(transform, camera);
		GLES20.glUniform4fv(tintLocation, 1, light.getAmbientColor(), 0);
		setIntensity(light.getIntensity());
	}

	@Override
	public void bindLocations() {
		super.bindLocations();
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		// Ties the sampler to unit 0. glUniform1i acts on the program in use, so this program must
		// be current when bindLocations runs.
		GLES20.glUniform1i(handles.textureLocation, 0);
		tintLocation = GLES20.glGetUniformLocation(program, "u_Color");
	}
}
