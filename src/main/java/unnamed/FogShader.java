/*
 * Defines a textured GLSL program with linear fog. The vertex shader turns the horizontal distance
 * of each untransformed position from the origin into a fog density, and the fragment shader
 * blends the texel towards a fixed fog colour by that density. render uploads the matrices and the
 * three fog uniforms on every draw. bindLocations must first record their locations on the linked
 * program.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Unlit textured material that fades into FogMaskShader's fog colour between distance 70 and 150
 * from the origin in the xz plane.
 */
public class FogShader extends BaseMaterial {

	private int fogColorLocation;
	private int fogNearLocation;
	private int fogFarLocation;

	/**
	 * These three values are fixed: nothing in this class changes them after construction.
	 */
	private float[] fogColor = {0.682f, 0.757f, 0.831f, 1.0f};
	private float fogNear = 70.0f;
	private float fogFar = 150f;

	public FogShader() {
		initSources();
		hasNormals = false;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		attributeNames = new String[] { "a_Position", "a_TexCoordinate" };

		// Density is linear and clamped: at distance 110 it is (110 - 70) / (150 - 70) = 0.5,
		// below 70 it is 0, and beyond 150 it is 1. It is computed per vertex and interpolated
		// across each triangle.
		vertexSource = "uniform mat4 u_MVPMatrix;\n"
				+ "uniform float u_FogNear;\n"
				+ "uniform float u_FogFar;\n"
				+ "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoordinate;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "varying float v_FogDensity;\n"
				+ "void main() {\n"
				+ "   v_TexCoordinate = a_TexCoordinate;\n"
				+ "   gl_Position = u_MVPMatrix * a_Position;\n"
				+ "   v_FogDensity = clamp((length(a_Position.xz) - u_FogNear) / (u_FogFar - u_FogNear), 0.0, 1.0);\n"
				+ "}\n";

		// mix blends alpha too, so full fog takes the fog colour's alpha of 1.
		fragmentSource = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture;\n"
				+ "uniform vec4 u_FogColor;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "varying float v_FogDensity;\n"
				+ "void main() {\n"
				+ "   gl_FragColor = mix(texture2D(u_Texture, v_TexCoordinate), u_FogColor, v_FogDensity);\n"
				+ "}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		applyMatrices(transform, camera);
		GLES20.glUniform4fv(fogColorLocation, 1, fogColor, 0);
		GLES20.glUniform1f(fogNearLocation, fogNear);
		GLES20.glUniform1f(fogFarLocation, fogFar);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		GLES20.glUniform1i(handles.textureLocation, 0);
		fogColorLocation = GLES20.glGetUniformLocation(program, "u_FogColor");
		fogNearLocation = GLES20.glGetUniformLocation(program, "u_FogNear");
		fogFarLocation = GLES20.glGetUniformLocation(program, "u_FogFar");
	}
}
