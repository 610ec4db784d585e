/*
 * Replaces the parent's sources with lit versions. The vertex shader computes diffuse light in eye
 * space, and the fragment shader scales the ETC colour by it while keeping alpha from the second
 * texture. It reuses the parent's texture bindings and adds locations for the model-view matrix,
 * the light position and the normal.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * EtcAlphaShader lit per vertex by the light's eye-space position.
 */
public class EtcAlphaLightShader extends EtcAlphaShader {

	public EtcAlphaLightShader() {
		// The parent constructor already ran this class's initSources and set hasNormals to false;
		// this turns it back on so a_Normal is fed.
		hasNormals = true;
	}

	@Override
	protected void initSources() {
		super.initSources();
		attributeNames = new String[] { "a_Position", "a_TexCoordinate", "a_Normal" };

		// Intensity runs from 0.4 to 1.0: a 0.4 floor plus 0.6 times the clamped cosine, so a face
		// turned away from the light still shows at 40%. The normal is transformed with w = 0,
		// which drops translation.
		vertexSource = "uniform mat4 u_MVPMatrix;\n"
				+ "uniform mat4 u_MVMatrix;\n"
				+ "uniform vec3 u_LightPos;\n"
				+ "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoordinate;\n"
				+ "attribute vec3 a_Normal;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "varying float v_Intensity;\n"
				+ "void main() {\n"
				+ "   vec3 eyeVertex = vec3(u_MVMatrix * a_Position);\n"
				+ "   vec3 eyeNormal = normalize(vec3(u_MVMatrix * vec4(a_Normal, 0.0)));\n"
				+ "   vec3 toLight = normalize(u_LightPos - eyeVertex);\n"
				+ "   v_Intensity = 0.4 + 0.6 * max(dot(eyeNormal, toLight), 0.0);\n"
				+ "   v_TexCoordinate = a_TexCoordinate;\n"
				+ "   gl_Position = u_MVPMatrix * a_Position;\n"
				+ "}\n";

		fragmentSource = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture;\n"
				+ "uniform sampler2D u_AlphaTexture;\n"
				+ "varying vec2 v_TexCoordinate;\n"
				+ "varying float v_Intensity;\n"
				+ "void main() {\n"
				+ "   gl_FragColor = vec4(texture2D(u_Texture, v_TexCoordinate).rgb * v_Intensity,\n"
				+ "         texture2D(u_AlphaTexture, v_TexCoordinate).r);\n"
				+ "}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		applyMatricesWithModelView(transform, camera);
		setLightPosition(light);
	}

	@Override
	public void bindLocations() {
		// Keeps the parent's MVP, position, texture coordinate and both sampler locations, then
		// adds the lit ones.
		super.bindLocations();
		handles.mvMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVMatrix");
		handles.lightPosLocation = GLES20.glGetUniformLocation(program, "u_LightPos");
		handles.normalLocation = GLES20.glGetAttribLocation(program, "a_Normal");
	}
}
