/*
 * Lights a textured mesh per fragment: the vertex shader outputs the clip position plus the
 * model-matrix position and normal, and the fragment shader scales the texture by a diffuse term
 * from the light, then adds an ambient color. The constructor fills the sources, the inherited
 * ensureCompiled compiles and links them, bindLocations caches the locations, and render uploads
 * the per-draw uniforms. Those uploads affect only the program currently in use, and they rely on
 * locations cached after the latest compile.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class PhongMaterial extends BaseMaterial {
	
	/**
	 * Location of u_NMatrix; normalMatrix is the column-major 3x3 buffer that render fills and
	 * uploads to it, reused on every draw.
	 */
	private int normalMatrixLocation;
	private float[] normalMatrix = new float[9];
	private int modelMatrixLocation, ambientColorLocation, ambientIntensityLocation;
	private int lightPowerLocation, lightAttenuationLocation;

	public PhongMaterial() {
		initSources();
		hasNormals = true;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		// linkProgram binds these names to attribute indices in array order, so a_Position is 0,
		// a_Normal 1 and a_TexCoordinate 2.
		attributeNames = new String[] { "a_Position", "a_Normal", "a_TexCoordinate" };

		vertexSource = "uniform mat4 u_MVPMatrix;   \t\t\n"
				+ "uniform mat4 u_MMatrix;    \t\t\n"
				+ "uniform mat3 u_NMatrix;    \t\t\n" 
				+ "uniform vec4 u_LightAttenuation;\t\n" 
				+ "attribute vec4 a_Position;  \t\t\n"
				+ "attribute vec3 a_Normal;\t\t\t\n" 
				+ "attribute vec2 a_TexCoordinate; \t\n" 
				+ "varying vec4 v_Position;    \t\t\n"
				+ "varying vec3 v_Normal;      \t\t\n" 
				+ "varying vec2 v_TexCoordinate;\t\n" 
				+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n" 
				+ "\t   vec4 position = a_Position;\t\t\t\t\t\t\t\t\t\n"
				+ "\t   vec3 normal = a_Normal;\t\t\t\t\t\t\t\t\t\t\n"
				+ "\t   gl_Position = u_MVPMatrix * position;\t\t\t\t\t\t\n"
				+ "\t   v_TexCoordinate = a_TexCoordinate;\t\t\t\t\t\t\t\n"
				+ "    v_Position = u_MMatrix * position;\t\t\t\t\t\t\t\n"
				+ "\t   v_TexCoordinate = a_TexCoordinate;\t\t\t\t\t\t\t\n"
				+ "    v_Normal = normalize(u_NMatrix * normal);\t\t\t\t\t\n" + "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n" ;

		// The diffuse term is u_LightPower * max(dot(N, L), 0.1), so a surface facing away still
		// gets a tenth of the power: power 2 and a dot of -0.5 give intensity 0.2. Ambient is
		// added with alpha 0, so the output alpha is the texture's.
		fragmentSource = "\tprecision mediump float;  \t\n" 
				+ "uniform float u_LightPower;  \n" 
				+ "uniform vec3 u_LightPos;   \t\n" 
				+ "uniform sampler2D u_Texture;\t\n"
				+ "uniform vec4 u_AmbientColor;\n"
				+ "uniform vec4 u_AmbientIntensity;\n"
				+ "varying vec4 v_Position;   \t\n" 
				+ "varying vec3 v_Normal;     \t\n" 
				+ "varying vec2 v_TexCoordinate;\n" 
				+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "\t\tfloat intensity = 0.0;\t\t\t\t\t\t\t\t\t\n"
				+ "\t\tfloat dist = 0.0;\t\t\t\t\t\t\t\t\t\t\n"
				+ "\t\tvec3 L = vec3(0.0);\t\t\t\t\t\t\t\t\t\t\n"
				+ "\t\tL = normalize(u_LightPos - v_Position.xyz);\n"
				+ "\t\tintensity += u_LightPower * max(dot(v_Normal, L), 0.1) ;\t\n"
				+ "\t\tgl_FragColor = texture2D(u_Texture, v_TexCoordinate) * vec4(vec3(intensity), 1.0) + vec4((u_AmbientColor * u_AmbientIntensity).rgb, 0.0);\n"
				+ "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n";
	}
	
	@Override
	public void render(Transform transform, Camera camera, Light light) {		
		applyMatrices(transform, camera);	
		
		float [] modelMatrix;
		// With no transform the model matrix is identity, matching applyMatrices, which then uses
		// the view matrix alone.
		if( transform == null )
		{
			modelMatrix = new float[16];
			Matrix.setIdentityM(modelMatrix, 0);
		}
		else
		{
			modelMatrix = transform.getMatrix();
		}
		
		// Compute the correct normal matrix		
		float [] inverse = new float[9]; // result of inverting matrix
		float [] m3 = new float[9]; // 3x3 matrix
		android.graphics.Matrix gfxInverse = new android.graphics.Matrix();
		android.graphics.Matrix gfxMatrix = new android.graphics.Matrix();	
		// Upper-left 3x3 of Transform matrix
		m3[0] = modelMatrix[0]; m3[1] = modelMatrix[1]; m3[2] = modelMatrix[2];		
		m3[3] = modelMatrix[4]; m3[4] = modelMatrix[5]; m3[5] = modelMatrix[6];
		m3[6] = modelMatrix[8]; m3[7] = modelMatrix[9]; m3[8] = modelMatrix[10];	
		// android.graphics.Matrix reads its nine values row by row, but m3 was filled column by
		// column, so gfxMatrix holds the transpose; inverting it yields the transpose of the
		// inverse, and the swap below makes the column-major upload carry the inverse transpose.
		gfxMatrix.setValues(m3);
		// reset leaves identity in gfxInverse, which is what getValues returns when invert finds
		// the matrix singular.
		gfxInverse.reset();
		gfxMatrix.invert(gfxInverse);	
		gfxInverse.getValues(inverse);
		// Use a transpose of the inverse
		m3[0] = inverse[0]; m3[1] = inverse[3]; m3[2] = inverse[6];
		m3[3] = inverse[1]; m3[4] = inverse[4]; m3[5] = inverse[7];
		m3[6] = inverse[2]; m3[7] = inverse[5]; m3[8] = inverse[8];
		gfxInverse.setValues(m3);
		gfxInverse.getValues(normalMatrix);
		
		GLES20.glUniformMatrix3fv(normalMatrixLocation, 1, false, normalMatrix, 0);
		GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, modelMatrix, 0);
		
		// The two vec4s are multiplied componentwise in the fragment shader: 0.5 and 0.2 in a
		// channel add 0.1 there.
		GLES20.glUniform4fv(ambientColorLocation, 1, light.getAmbientColor(), 0);
		GLES20.glUniform4fv(ambientIntensityLocation, 1, light.getDiffuseColor(), 0);
		
		GLES20.glUniform3fv(handles.lightPosLocation, 1, light.getPosition(), 0);
		GLES20.glUniform1f(lightPowerLocation, light.getIntensity());
		GLES20.glUniform4fv(lightAttenuationLocation, 1, light.getAttenuation(),0 );

		
	}
	
	@Override
	public void bindLocations() {
		
		// Locations are read after linking; a name the shader compiler drops returns -1, and
		// glUniform calls on -1 do nothing.
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		modelMatrixLocation = GLES20.glGetUniformLocation(program, "u_MMatrix");
		handles.lightPosLocation = GLES20.glGetUniformLocation(program, "u_LightPos");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.normalLocation = GLES20.glGetAttribLocation(program, "a_Normal");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		
		normalMatrixLocation = GLES20.glGetUniformLocation(program, "u_NMatrix");	

		lightPowerLocation = GLES20.glGetUniformLocation(program, "u_LightPower");
		lightAttenuationLocation = GLES20.glGetUniformLocation(program, "u_LightAttenuation");
		ambientColorLocation = GLES20.glGetUniformLocation(program, "u_AmbientColor");
		ambientIntensityLocation = GLES20.glGetUniformLocation(program, "u_AmbientIntensity");
	}

}
