/*
 * Draws a textured mesh skinned on the GPU: each vertex is moved by up to four bones, each stored
 * as seven floats in the u_Bones uniform array, and the weighted blend is then projected with the
 * MVP matrix. The bone count fixes the array size written into the shader source, so the
 * constructor sets it before initSources runs.
 */
package unnamed;

import android.opengl.GLES20;

public class SkinnedMaterial extends BaseMaterial {
	
	/**
	 * The default of 27 bones gives a u_Bones array of 189 floats.
	 */
	private int boneCount = 27;

	public SkinnedMaterial(int boneCount) {
		this.boneCount = boneCount;
		initSources();
		hasNormals = false;
		hasColors = false;
		hasTexCoords = true;
	}
	
	public SkinnedMaterial() {
		this(27);
	}
	
	@Override
	protected void initSources() {
		// Bound to indices 0 to 3 in this order by linkProgram; no normal attribute is used.
		attributeNames = new String[] { "a_Position", "a_Index", "a_Weight", "a_TexCoordinate" };

		// Bone k occupies u_Bones[7k] to u_Bones[7k+6]: x, y, z, w build a 3x3 matrix (a rotation
		// when they form a unit quaternion) applied to the position, then tx, ty, tz are added;
		// bone 3 uses u_Bones[21] to u_Bones[27]. main truncates each a_Index component with int()
		// and sums the four results times a_Weight, so weights (1, 0, 0, 0) give the first bone
		// alone.
		vertexSource = 		
				"uniform float u_Bones["+(boneCount*7)+"];\n"
				+ "uniform mat4 u_MVPMatrix;   \t\t\n"
				+ "attribute vec4 a_Position;  \t\t\n"
				+ "attribute vec4 a_Index;\t\t\t\n" 
				+ "attribute vec4 a_Weight;\t\t\t\n"
				+ "attribute vec2 a_TexCoordinate; \t\n"
				+ "varying vec2 v_TexCoordinate;\t\n" 
				+ "vec3 VertexTransform(vec3 p, int index)\t\t\t\n"
				+ "{\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "    int i = index * 7;\t\t\t\t\t\t\t\n"
				+ "   float x = u_Bones[i];\t\t\t\t\t\t\t\n"
				+ "   float y = u_Bones[i+1];\t\t\t\t\t\t\n"
				+ "   float z = u_Bones[i+2];\t\t\t\t\t\t\n"
				+ "   float w = u_Bones[i+3];\t\t\t\t\t\t\n"
				+ "   float tx = u_Bones[i+4];\t\t\t\t\t\t\n"
				+ "   float ty = u_Bones[i+5];\t\t\t\t\t\t\n"
				+ "   float tz = u_Bones[i+6];\t\t\t\t\t\t\n"
				+ "   float xxzz = x*x - z*z;\t\t\t\t\t\t\n"
				+ "   float wwyy = w*w - y*y;\t\t\t\t\t\t\n"
				+ "   float xw2 = x*w*2.0;\t\t\t\t\t\t\t\n"
				+ "   float xy2 = x*y*2.0;\t\t\t\t\t\t\t\n"
				+ "   float xz2 = x*z*2.0;\t\t\t\t\t\t\t\n"
				+ "   float yw2 = y*w*2.0;\t\t\t\t\t\t\t\n"
				+ "   float yz2 = y*z*2.0;\t\t\t\t\t\t\t\n"
				+ "   float zw2 = z*w*2.0;\t\t\t\t\t\t\t\n"
				+ "   vec3 ret = vec3((xxzz + wwyy)*p.x + (xy2 + zw2)*p.y       + (xz2 - yw2)*p.z,\t\t\t\n"
				+ "                   (xy2 - zw2)*p.x   + (y*y+w*w-x*x-z*z)*p.y + (yz2 + xw2)*p.z,\t\t\t\n"
				+ "                   (xz2 + yw2)*p.x   + (yz2 - xw2)*p.y       + (wwyy - xxzz)*p.z);\t\t\n"
				+ "   return ret + vec3(tx, ty, tz);\t\t\t\t\n"
				+ "}\t\t\t\t\t\t\t\t\t\t\t\t\n"

				+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "\t   v_TexCoordinate = a_TexCoordinate;\t\t\t\t\t\t\t\t\t\n"
				+ "    vec4 p = vec4(0.0, 0.0, 0.0, 1.0);\t\t\t\t\t\t\t\t\t\n"
				+ "\t   p.xyz = VertexTransform(a_Position.xyz, int(a_Index.x)) * a_Weight.x +\t\n"
				+ "\t   VertexTransform(a_Position.xyz, int(a_Index.y)) * a_Weight.y +\t\t\t\n"
				+ "\t   VertexTransform(a_Position.xyz, int(a_Index.z)) * a_Weight.z +\t\t\t\n"
				+ "\t   VertexTransform(a_Position.xyz, int(a_Index.w)) * a_Weight.w;\t\t\t\n"
				+ "    gl_Position = u_MVPMatrix * p;\t\t\t\t\t\t\t\t\t\t\n" 
				+ "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				;

		fragmentSource = "\tprecision mediump float;  \t\n" 
				+ "uniform sampler2D u_Texture;\t\n"
				+ "varying vec2 v_TexCoordinate;\n" 
				+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "\t\tgl_FragColor = texture2D(u_Texture, v_TexCoordinate);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				+ "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n";
	}
	@Override
	public void render(Transform transform, Camera camera, Light light) {		
		// u_Bones is not written here; GL starts uniforms at zero after linking, and all-zero bone
		// values collapse every vertex to the origin.
		applyMatrices(transform, camera);			
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.boneIndexLocation = GLES20.glGetAttribLocation(program, "a_Index");
		handles.boneWeightLocation = GLES20.glGetAttribLocation(program, "a_Weight");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");

		// An array uniform's location is that of its first element.
		handles.bonesLocation = GLES20.glGetUniformLocation(program, "u_Bones");
		
	}

}
