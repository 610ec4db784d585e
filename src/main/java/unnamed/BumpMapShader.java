/*
 * Sets up a GLSL program for normal-mapped diffuse lighting from one point light plus a flat
 * ambient term, and feeds it per-draw uniforms. bindLocations runs once the program is linked: it
 * caches the uniform and attribute locations that render writes to later, and points the two
 * samplers at texture units 0 and 1. render builds the normal matrix from the model transform and
 * uploads it with the light and camera values. The vertex stage passes the world-space position,
 * normal and texture coordinate to the fragment stage, which bends the normal with the normal-map
 * sample before lighting.
 */
package unnamed;

import android.graphics.Matrix;
import android.opengl.GLES20;

public class BumpMapShader extends BaseMaterial  {
	/**
	 * Output of render: the inverse-transpose of the model's upper-left 3x3, in the column-major
	 * order that glUniformMatrix3fv reads.
	 */
	private float[] normalMatrix = new float[9];
	private int viewMatrixLocation;
	private int normalMatrixLocation;
	private int modelMatrixLocation;
	private int ambientColorLocation;
	private int ambientIntensityLocation;
	private int lightPowerLocation;
	private int lightAttenuationLocation;

	public BumpMapShader() {
		initSources();
		hasNormals = true;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		// Each name here must match an attribute declared in vertexSource below.
		attributeNames = new String[] { "a_Position", "a_TextureCoord", "a_Normal" };
	
		// Attenuation treats components 1 to 3 of u_LightAttenuation as constant, linear and
		// quadratic factors of the distance to the light; values 1, 0.1 and 0 at a distance of 10
		// give 1 / (1 + 1) = 0.5.
		vertexSource = 
				  "precision mediump float;\n"
				+ "uniform mat4 u_MVPMatrix;\n"
				+ "uniform mat3 u_NMatrix;\n"
				+ "uniform mat4 u_MMatrix;\n"
				+ "uniform mat4 u_VMatrix;\n"
				+ "attribute vec4 a_Position;\n"
				+ "attribute vec3 a_Normal;\n"
				+ "attribute vec2 a_TextureCoord;\n"
				+ "varying vec2 v_TextureCoord;\n"
				+ "varying vec3 N;\n"
				+ "varying vec4 V;\n"

				+ "uniform vec3 u_LightPos;\n"
				+ "uniform vec4 u_LightAttenuation;\n"
				+ "varying float v_Attenuation;\n"

				+ "void main() {\n"
				+ "	vec4 position = a_Position;\n"
				+ "	float dist = 0.0;\n"
				+ "	vec3 normal = a_Normal;\n"

				+ "	gl_Position = u_MVPMatrix * position;\n"
				+ "	v_TextureCoord = a_TextureCoord;\n"
				
				+ "	N = normalize(u_NMatrix * normal);\n"
				+ "	V = u_MMatrix * position;\n"
				+ "	dist = distance(V.xyz, u_LightPos);\n"
				+ "	v_Attenuation = 1.0 / (u_LightAttenuation[1] + u_LightAttenuation[2] * dist + u_LightAttenuation[3] * dist * dist);\n"
				+ "}";

		// The normal-map sample is mapped from 0..1 to -1..1, so (0.5, 0.5, 1.0) becomes (0, 0,
		// 1); its z is negated, and it is added to the interpolated normal and renormalized.
		// Diffuse light is never below 0.1 times u_LightPower, even on faces turned away from the
		// light, and ambient color times ambient intensity is added on top.
		fragmentSource = 
				  "precision mediump float;\n"
				+ "varying vec2 v_TextureCoord;\n"
				+ "varying vec3 N;\n"
				+ "varying vec4 V;\n"
				+ "varying float v_Attenuation;\n"
				+ "uniform sampler2D u_DiffuseTexture;\n"
				+ "uniform sampler2D u_NormalTexture;\n"
				+ "uniform vec4 u_AmbientColor;\n"
				+ "uniform vec4 u_AmbientIntensity;\n"
				+ "uniform vec3 u_LightPos;\n"
				+ "uniform float u_LightPower;\n"
				
				+ "void main() {\n"
				+ "	vec3 bumpnormal = normalize(texture2D(u_NormalTexture, v_TextureCoord).rgb * 2.0 - 1.0);"
				+ "	bumpnormal.z = -bumpnormal.z;"
				+ "	bumpnormal = normalize(bumpnormal + N);"
                + "	vec3 L = normalize(u_LightPos - V.xyz);\n"
				+ "	float intensity = 0.0;\n"
                + "	intensity += u_LightPower * max(dot(bumpnormal, L), 0.1);\n"
         		+ " 	vec3 color = intensity * texture2D(u_DiffuseTexture, v_TextureCoord).rgb;"               
				+ "	gl_FragColor = vec4(color, 1.0) + u_AmbientColor * u_AmbientIntensity;\n"
				+ "}";	    
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		applyMatrices(transform, camera);

		float[] modelMatrix = transform.getMatrix();
		// Throws ClassCastException unless the light is a SceneLight, whose colors, intensity and
		// attenuation feed the uniforms below.
		SceneLight sceneLight = (SceneLight) light;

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

		// Columns 0 to 2 of the column-major 4x4 model matrix were copied in order, but
		// Matrix.setValues reads row-major, so mat holds the model's 3x3 transposed, and its
		// inverse is the transpose of the inverse.
		mat.setValues(normal3);

		// Starting from identity means a singular model matrix, such as one with a zero scale,
		// leaves identity here, because invert writes nothing when it returns false.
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

		// With this transpose and the column-major upload below, the shader gets the
		// inverse-transpose of the model's 3x3. With a scale of (2, 1, 1) that matrix is diag(0.5,
		// 1, 1), so the normal (1, 1, 0) becomes (0.5, 1, 0) before it is normalized and stays
		// perpendicular to the stretched surface.
		invMat.setValues(normal3);
	
		// Copies the result into the field that is uploaded next.
		invMat.getValues(normalMatrix);

		GLES20.glUniformMatrix3fv(normalMatrixLocation, 1, false, normalMatrix, 0);	
		GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, transform.getMatrix(), 0);
		GLES20.glUniformMatrix4fv(viewMatrixLocation, 1, false, camera.getViewMatrix(), 0);

		GLES20.glUniform4fv(ambientColorLocation, 1, sceneLight.ambientColor, 0);
		// The ambient intensity uniform is filled from the light's diffuseColor.
		GLES20.glUniform4fv(ambientIntensityLocation, 1, sceneLight.diffuseColor, 0);
		// The light position goes through handles.lightPosLocation, which is set in bindLocations.
		GLES20.glUniform3fv(handles.lightPosLocation, 1, sceneLight.getTransformedPosition(), 0);
		GLES20.glUniform1f (lightPowerLocation, sceneLight.intensity);  
		GLES20.glUniform4fv (lightAttenuationLocation, 1, sceneLight.attenuation, 0);
    }


	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.normalLocation = GLES20.glGetAttribLocation(program, "a_Normal");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoord");
		handles.lightPosLocation = GLES20.glGetUniformLocation(program, "u_LightPos");
        handles.textureLocation = GLES20.glGetUniformLocation(program, "u_DiffuseTexture");
		// glUniform1i writes to the program in use, so program must be bound with glUseProgram
		// when this runs; the diffuse map reads unit 0 and the normal map reads unit 1.
		GLES20.glUniform1i(handles.textureLocation, 0);
		handles.secondTextureLocation = GLES20.glGetUniformLocation(program, "u_NormalTexture");
		GLES20.glUniform1i(handles.secondTextureLocation, 1);
		
		viewMatrixLocation = GLES20.glGetUniformLocation(program, "u_VMatrix");
		normalMatrixLocation = GLES20.glGetUniformLocation(program, "u_NMatrix");
		modelMatrixLocation = GLES20.glGetUniformLocation(program, "u_MMatrix");
		ambientColorLocation = GLES20.glGetUniformLocation(program, "u_AmbientColor");
		ambientIntensityLocation = GLES20.glGetUniformLocation(program, "u_AmbientIntensity");
		lightPowerLocation = GLES20.glGetUniformLocation(program, "u_LightPower");
        lightAttenuationLocation = GLES20.glGetUniformLocation (program, "u_LightAttenuation");
    }
	
}
