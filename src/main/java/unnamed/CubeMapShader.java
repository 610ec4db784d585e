/*
 * Sets up a GLSL program that colors a surface with the cube-map texel seen along the camera's
 * view ray after it is reflected about the surface normal, plus an ambient term. bindLocations
 * caches the locations once the program is linked. bindCubeMap takes the model matrix, camera and
 * light values as separate arguments, builds the normal matrix and uploads all of them. The vertex
 * stage finds the world-space position, the direction from the camera to it and the reflection of
 * that direction, and the fragment stage samples the cube map along it.
 */
package unnamed;

import android.graphics.Matrix;
import android.opengl.GLES20;

public class CubeMapShader extends BaseMaterial {
	/**
	 * Holds the inverse-transpose normal matrix that each bindCubeMap call builds before uploading
	 * it.
	 */
	private float[] normalMatrix = new float[9];

	private int normalMatrixLocation;
	private int modelMatrixLocation;
	private int ambientColorLocation;
	private int ambientIntensityLocation;
	private int lightPowerLocation;
	private int lightAttenuationLocation;
	
	public CubeMapShader() {
		initSources();
		hasNormals = true;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		// The order differs from BumpMapShader: the normal comes before the texture coordinate,
		// which is named a_TexCoordinate here.
		attributeNames = new String[] { "a_Position", "a_Normal",
				"a_TexCoordinate" };
		// eyeDir points from the camera to the vertex in world space, and reflect mirrors it about
		// the transformed normal; a ray going straight down (0, -1, 0) onto an upward normal (0,
		// 1, 0) reflects to (0, 1, 0), so the top face of the cube map shows. Attenuation uses
		// components 1 to 3 of u_LightAttenuation against the distance to the light.
		vertexSource = "precision mediump float;\n"
                + "uniform mat4 u_MVPMatrix;\n"
                + "uniform mat4 u_MMatrix;\n"
                + "uniform mat3 u_NMatrix;\n"
                + "uniform vec3 u_LightPos;\n"
                + "uniform vec3 u_Camera_Position;\n"
                + "attribute vec4 a_Position;\n"
                + "attribute vec2 a_TexCoordinate;\n"
                + "attribute vec3 a_Normal;\n"
                + "varying vec2 v_TextureCoord;\n"
                + "varying vec3 v_ReflectDir;\n"
                + "varying vec3 v_Normal;\n"
                + "varying vec3 N;\n"
                + "varying vec4 V;\n"
                + "varying float v_Attenuation;\n"

                + "uniform vec4 u_LightAttenuation;\n"

                + "void main() {\n"
                + "	float dist = 0.0;\n"
                + "	gl_Position = u_MVPMatrix * a_Position;\n"
                + "	V = u_MMatrix * a_Position;\n"
                + "	vec3 eyeDir = normalize(V.xyz - u_Camera_Position.xyz);\n"
                + "	N = normalize(u_NMatrix * a_Normal);\n"
                + "	v_ReflectDir = reflect(eyeDir, N);\n"
                + "	v_TextureCoord = a_TexCoordinate;\n"
                + "	v_Normal = a_Normal;\n"
                + "	dist = distance(V.xyz, u_LightPos);\n"
                + "	v_Attenuation = 1.0 / (u_LightAttenuation[1] + u_LightAttenuation[2] * dist + u_LightAttenuation[3] * dist * dist);\n"
                + "}\n";
		// The output color is the cube-map sample along the interpolated reflection direction plus
		// ambient color times ambient intensity, taken component by component.
		fragmentSource = 
                  "precision mediump float;\n"
                + "varying vec2 v_TextureCoord;\n"
                + "varying vec3 v_ReflectDir;\n"
                + "uniform samplerCube u_CubeMapTexture;\n"
                + "varying vec3 N;\n"
                + "varying vec4 V;\n"
                + "varying vec3 v_Normal;\n"
                + "uniform vec4 u_AmbientColor;\n"
                + "uniform vec4 u_AmbientIntensity;\n"
                + "uniform vec3 u_LightPos;\n"
                + "varying float v_Attenuation;\n"
                + "uniform float u_LightPower;\n"

                + "void main() {\n"
                + "	float intensity = 0.0;\n"
                + "	vec3 L = vec3(0.0);\n"
                + "	L = normalize(u_LightPos - V.xyz);\n"
                + "	intensity += u_LightPower * max(dot(N, L), 0.1) * v_Attenuation;\n"
                + "	gl_FragColor = textureCube(u_CubeMapTexture, v_ReflectDir);\n"
                + "	gl_FragColor += u_AmbientColor * u_AmbientIntensity;" + "}\n";
	}

	/**
	 * Both u_MMatrix and the normal matrix come from modelMatrix, which must be a column-major 4x4
	 * with at least 11 entries, while transform goes only to applyMatrices.
	 */
	public void bindCubeMap(Transform transform, float [] modelMatrix, Camera camera, float [] ambientColor, float [] ambientIntensity, 
							float [] lightAttenuation, float lightPower, float [] lightPosition) {

		applyMatrices( transform, camera );
		
		float[] inverted = new float[9];
		float[] normal3 = new float[9];
		
		Matrix mat = new Matrix();
		Matrix invMat = new Matrix();

		//force 3x3 Matrix
		normal3[0] = modelMatrix[0];
		normal3[1] = modelMatrix[1];
		normal3[2] = modelMatrix[2];

		normal3[3] = modelMatrix[4];
		normal3[4] = modelMatrix[5];
		normal3[5] = modelMatrix[6];

		normal3[6] = modelMatrix[8];
		normal3[7] = modelMatrix[9];
		normal3[8] = modelMatrix[10];

		// Matrix.setValues reads row-major, so after copying the first three columns, mat holds
		// the model's 3x3 transposed, and its inverse is the inverse transposed.
		mat.setValues(normal3);

		// Starting from identity means a singular 3x3 leaves invMat as identity, since invert
		// writes nothing when it returns false.
		invMat.reset();
		mat.invert(invMat);
		invMat.getValues(inverted);

		//transpose 3x3 Matrix
		normal3[0] = inverted[0];
		normal3[1] = inverted[3];
		normal3[2] = inverted[6];

		normal3[3] = inverted[1];
		normal3[4] = inverted[4]; 
		normal3[5] = inverted[7];

		normal3[6] = inverted[2];
		normal3[7] = inverted[5];
		normal3[8] = inverted[8];

		// Swapping rows and columns of the inverse and sending it column-major gives the shader
		// the inverse-transpose, which keeps normals perpendicular under non-uniform scale.
		invMat.setValues(normal3);
		
		invMat.getValues(normalMatrix);
		
		GLES20.glUniformMatrix3fv(normalMatrixLocation, 1, false, normalMatrix, 0);	
		GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, modelMatrix, 0);
		GLES20.glUniform4fv(ambientColorLocation, 1, ambientColor, 0);
		GLES20.glUniform4fv(ambientIntensityLocation, 1, ambientIntensity, 0);
		
		// The camera position feeds eyeDir in the vertex stage.
		GLES20.glUniform3fv(handles.camPosLocation, 1, camera.position.toArray(), 0);
		GLES20.glUniform3fv(handles.lightPosLocation, 1, lightPosition, 0);
		GLES20.glUniform1f(lightPowerLocation, lightPower);
        GLES20.glUniform4fv (lightAttenuationLocation, 1, lightAttenuation, 0);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.lightPosLocation = GLES20.glGetUniformLocation(program, "u_LightPos");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.normalLocation = GLES20.glGetAttribLocation(program, "a_Normal");
		// No sampler unit is set for u_CubeMapTexture, so it keeps its link-time value of 0 and
		// reads texture unit 0.
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_CubeMapTexture");

		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		handles.camPosLocation = GLES20.glGetUniformLocation(program, "u_Camera_Position");
		
		normalMatrixLocation = GLES20.glGetUniformLocation(program, "u_NMatrix");
		modelMatrixLocation = GLES20.glGetUniformLocation(program, "u_MMatrix");
		ambientColorLocation = GLES20.glGetUniformLocation(program, "u_AmbientColor");
		ambientIntensityLocation = GLES20.glGetUniformLocation(program, "u_AmbientIntensity");
		lightPowerLocation = GLES20.glGetUniformLocation(program, "u_LightPower");
        lightAttenuationLocation = GLES20.glGetUniformLocation (program, "u_LightAttenuation");
	}
}
