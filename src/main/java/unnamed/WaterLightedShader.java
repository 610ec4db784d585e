/*
 * Supplies GLSL sources and uniform handling for a textured water surface that ripples outward
 * from a fixed point and carries a reflection direction. The vertex shader offsets each vertex and
 * its normal by a cosine ripple that grows in with time. It passes the same offset to the fragment
 * shader to shift texture lookups and reflects the eye direction about the bent normal.
 * bindLocations caches uniform and attribute locations in the linked program. uploadUniforms then
 * fills the normal matrix, model matrix, camera position, time and ripple speed, while render
 * applies the transform matrices.
 */
package unnamed;

import android.graphics.Matrix;
import android.opengl.GLES20;

public class WaterLightedShader extends BaseMaterial{
	private int modelMatrixLocation;
	private int timeLocation;
	private int rippleSpeedLocation;
	private int normalMatrixLocation;

	public WaterLightedShader(){
		initSources();
		// Normals and texture coordinates are used and colours are not, matching attributeNames.
		hasNormals = true;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		attributeNames = new String[] {
			"a_Position",
			"a_Normal",
			"a_TextureCoord",
		};	

		// processTouch maps each vertex to a 2D point and measures its distance d from (5, 0). It
		// returns an offset along the normalized point of size 0.01 * cos(50d - time *
		// rippleSpeed), scaled by min(1, time / (6d)) so the wave spreads outward; at d 0.5 and
		// time 1.5 that scale is 0.5. main multiplies the offset by 15 for both position and
		// normal, so vertices move at most 0.15 units.
		vertexSource = "uniform mat4 u_MVPMatrix;\n" +
				"uniform mat4 u_MMatrix;\n" +
				"uniform mat3 u_NMatrix;\n" +
				"attribute vec4 a_Position;\n" +
				"attribute vec2 a_TextureCoord;\n" +
				"attribute vec3 a_Normal;\n" +
				"uniform vec3 u_Camera_Position;\n" +
				"uniform float u_Time;\n" +
				"uniform float u_RippleSpeed;\n" +
				"varying vec2 v_Displace;\n" +
				"varying vec2 v_TextureCoord;\n" +
				"varying vec3 v_ReflectDir;\n" +
				"vec2 processTouch(float time)\n" +
				"{\n" +
				        // touch point
				"\tvec2 pos = vec2(a_Position.z + 1.0, (a_Position.x + .5) - 1.0);" +
				"\tvec2 diff = normalize(pos);\n" +
				"\tfloat dist = distance(vec2(5.0, 0.0), pos);\n" +
				"\tfloat timedist = min(1.0, time / (dist * 6.0));\n" +
				"\tvec2 displ = diff * cos(dist*50.0-time*u_RippleSpeed) * 0.01 * timedist;\n" +
				"\treturn displ;\n" +
				"}\n" +
				"void main()\n" +
				"{\n" +
				"\tvec2 displ = processTouch(u_Time);\n" +
				"\tvec4 pos = a_Position;\n" +
				"\tpos.y += displ.y * 15.0;\n" +
				"\tpos.x += displ.x * 15.0;\n" +
				"\tgl_Position = u_MVPMatrix * pos;\n" +
				"\tv_Displace = displ;\n" +
				"\tv_ReflectDir = normalize(v_ReflectDir);\n" +
				"\tv_TextureCoord = a_TextureCoord;\n" +
				"\tvec4 V = u_MMatrix * a_Position;\n" +
				"\tvec3 eyeDir = normalize(V.xyz - u_Camera_Position.xyz);\n" +
				"\tvec3 N = a_Normal;\n" +
				"\tN.x += displ.x * 15.0;\n" +
				"\tN.z += displ.y * 15.0;\n" +
				"\tN = normalize(u_NMatrix * N);\n" +
				"\tv_ReflectDir = reflect(eyeDir, N);\n" +
				"}\n";

		
		// The texture is sampled at the coordinate shifted by the same displacement, so the image
		// wobbles with the waves.
		fragmentSource = "precision highp float;"+
				"varying vec2 v_TextureCoord;" + 
				"varying vec2 v_Displace;" +
				"\n" +
				"varying vec3 v_ReflectDir;\n" +
				"uniform sampler2D u_Texture;" + 
				"void main() {\n" +
				"\tvec2 texCoord = v_TextureCoord;\n" +
				"\ttexCoord += v_Displace;\n" +
				"\tvec4 color = texture2D(u_Texture, texCoord);\n" +
				"\tgl_FragColor = color;\n" +
				"}";		
	}

	@Override
	public void render(Transform t, Camera gameCamera, Light light) {
		// Only the transform matrices are applied here; the ripple and lighting uniforms come from
		// uploadUniforms, which sets them on whichever program is in use.
		applyMatrices(t,gameCamera);
	}

	/**
	 * Scratch arrays reused on every upload to avoid new allocations per frame.
	 */
	private float[] normal = new float[9];
	private float[] invert = new float[9];
	private float[] modelMatrix3 = new float[9];
	public void uploadUniforms(float time, float rippleSpeed, float[] modelMatrix, Camera gameCamera){
		Matrix m  = new Matrix();
		Matrix invertedMatrix = new Matrix();

		// Copies the upper-left 3x3 of the column-major 4x4 model matrix, dropping translation;
		// since android.graphics.Matrix reads values row by row, m holds the transpose of that
		// block.
		modelMatrix3[0] = modelMatrix[0];
		modelMatrix3[1] = modelMatrix[1];
		modelMatrix3[2] = modelMatrix[2];
		modelMatrix3[3] = modelMatrix[4];
		modelMatrix3[4] = modelMatrix[5];
		modelMatrix3[5] = modelMatrix[6];
		modelMatrix3[6] = modelMatrix[8];
		modelMatrix3[7] = modelMatrix[9];
		modelMatrix3[8] = modelMatrix[10];

		m.setValues(modelMatrix3);
		invertedMatrix.reset();
		// When m is singular, invert leaves invertedMatrix untouched, so the reset above makes the
		// normal matrix the identity.
		m.invert(invertedMatrix);
		invertedMatrix.getValues(invert);
		// Transposing the inverse of the transposed block gives the plain inverse in row order. GL
		// reads it column by column with transpose false, so the shader receives the inverse
		// transpose that keeps normals perpendicular under non-uniform scale.
		modelMatrix3[0] = invert[0];
		modelMatrix3[1] = invert[3];
		modelMatrix3[2] = invert[6];
		modelMatrix3[3] = invert[1];
		modelMatrix3[4] = invert[4];
		modelMatrix3[5] = invert[7];
		modelMatrix3[6] = invert[2];
		modelMatrix3[7] = invert[5];
		modelMatrix3[8] = invert[8];

		// This round trip only copies the nine values into normal for upload.
		invertedMatrix.setValues(modelMatrix3);
		invertedMatrix.getValues(normal);
		GLES20.glUniformMatrix3fv(normalMatrixLocation, 1, false, normal, 0);

		GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, modelMatrix, 0);					
		// The camera position feeds the eye direction used for the reflection vector.
		GLES20.glUniform3fv(handles.camPosLocation, 1, gameCamera.position.toArray(), 0);
		
		GLES20.glUniform1f(timeLocation, time);
		GLES20.glUniform1f(rippleSpeedLocation, rippleSpeed);		
	}

	@Override
	public void bindLocations() {
		// Locations are looked up in the linked program. activateById calls
		// this right after glUseProgram.
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		normalMatrixLocation = GLES20.glGetUniformLocation(program, "u_NMatrix");
		modelMatrixLocation = GLES20.glGetUniformLocation(program, "u_MMatrix");
		
		handles.normalLocation = GLES20.glGetAttribLocation(program, "a_Normal");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoord");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		
		
		timeLocation = GLES20.glGetUniformLocation(program, "u_Time");
		rippleSpeedLocation = GLES20.glGetUniformLocation(program, "u_RippleSpeed");	
		
		handles.camPosLocation = GLES20.glGetUniformLocation(program, "u_Camera_Position");
		
	}
}
