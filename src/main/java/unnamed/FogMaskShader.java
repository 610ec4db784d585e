package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.nio.Buffer;

/**
 * Blends two textures by the mask's red channel, then mixes toward fogColor by the vertex's
 * distance from the origin in the xz plane.
 */
public class FogMaskShader extends BaseMaterial{

	private AndroidGL20 gl = new AndroidGL20();

	private int vertexBuffer;
	private int maskCoordLocation;
	
	private int fogColorLocation;
	private int fogNearLocation;
	private int fogFarLocation;

	private float [] fogColor = {0.682f, 0.757f, 0.831f, 1.0f};
	
	/**
	 * Fog begins at distance 70 and is full at 150, measured on a_Position before the MVP
	 * transform. Example: distance 110 gives (110 - 70) / 80 = 0.5.
	 */
	private float fogNear = 70.0f;
	private float fogFar = 150f;
	private Buffer vertices;
	
	public FogMaskShader(Buffer vertices) {
		initSources();
		this.vertices = vertices;
		hasNormals = false;
		hasColors = false;
		hasTexCoords = true;
	}
	
	@Override
	protected void initSources() {
			attributeNames = new String[] { "a_Position", "a_TexCoordinate", "a_MaskCoordinate" };	
	
			vertexSource = 
					  "uniform mat4 u_MVPMatrix;   \t\t\n"		// A constant representing the combined model/view/projection matrix.
					+ "attribute vec4 a_Position;  \t\t\n"		// Per-vertex position information we will pass in.
					+ "attribute vec2 a_TexCoordinate; \t\n" 		// Per-vertex texture coordinate
					+ "attribute vec2 a_MaskCoordinate; \n" 		// Per-vertex mask coordinate
					+ "varying vec3 v_Position;    \t\t\n"
					+ "varying vec2 v_TexCoordinate;\t\n"		// This will be passed into the fragment shader as well.
					+ "varying vec2 v_MaskCoordinate;   \n"		// This will be passed into the fragment shader as well.
					+ "varying float v_FogDensity;\t\t\t\n"		// This is the fog density.
					
					+ "uniform float u_FogNear;\t\t\t\n"
					+ "uniform float u_FogFar;\t\t\t\n"

					+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"     // The entry point for our vertex shader.
					+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
					+ "\t   v_TexCoordinate = a_TexCoordinate;\t\t\t\t\t\t\t\n"     // Pass through the texture coordinate
					+ "\t   v_MaskCoordinate = a_MaskCoordinate;\t\t\t\t\t\t\t\n"     // Pass through the mask coordinate
					+ "    gl_Position = u_MVPMatrix * a_Position;\t\t\t\t\t\t\n" 	// gl_Position is a special variable used to store the final position.
					
					+ "\t   float fogDepth = length(a_Position.xz);\t\t\t\t\t\t\n"	
					+ "\t    v_FogDensity = 0.0;\t\t\t\t\t\t\t\t\t\t\t\n"
					+ "\t\tif (fogDepth > u_FogFar) {\t\t\t\t\t\t\t\t\t\n"			
					+ "\t\t\tv_FogDensity = 1.0;\t\t\t\t\t\t\t\t\t\t\n"			
					+ "\t\t}else if(fogDepth > u_FogNear) {\t\t\t\t\t\t\t\n"			
					+ "\t\t\tfloat newDepth = fogDepth - u_FogNear;\t\t\t\t\t\n"
					+ "\t\t\tv_FogDensity = newDepth/(u_FogFar - u_FogNear);\t\t\t\n"
					+ "\t\t}else if (fogDepth < u_FogNear) {\t\t\t\t\t\t\t\n"			
					+ "\t\t\tv_FogDensity = 0.0;\t\t\t\t\t\t\t\t\t\t\n"			
					+ "\t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
					+ "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n";

			fragmentSource = 
					"precision mediump float;  \t\t\t\n"		// Set the default precision to medium. We don't need as high of a
																// precision in the fragment shader.				
					+ "uniform sampler2D u_MaskTexture;\t\t\n"		// The input texture.
					+ "uniform sampler2D u_TextureBlack;\t\n"
					+ "uniform sampler2D u_TextureWhite;\t\n"		// The input texture.
					+ "varying vec2 v_TexCoordinate;\t\t\n"		// Interpolated texture coordinate per fragment.
					+ "varying vec2 v_MaskCoordinate;   \t\n"		// Interpolated mask coordinate per fragment.
					+ "varying float v_FogDensity;\t\t\t\n"		// Fog density
					+ "uniform vec4 u_FogColor;\t\t\t\t\n"		// Fog color
					+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"     // The entry point for our fragment shader.
					+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
					+ "\t\tvec4 mask = texture2D(u_MaskTexture, v_MaskCoordinate);\t\t\t\t\t\t\t\n"
					+ "\t\tvec4 col1 = texture2D(u_TextureBlack, v_TexCoordinate);\t\t\t\t\t\t\t\n"
					+ "\t\tvec4 col2 = texture2D(u_TextureWhite, v_TexCoordinate);\t\t\t\t\t\t\t\n"					
					+ "\t\tvec4 finalColor = mix(col1, col2, mask.r);\t\t\t\t\t\t\t\t\t\t\n"					
					+ "\t    gl_FragColor = mix(finalColor,u_FogColor,v_FogDensity);\t\t\t\t\t\t\t\n"									
					+ "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light) {
		
		applyMatrices(transform, camera);

		// Mask coordinates come from their own buffer: the VBO when useVbo is set, otherwise the
		// client-side vertices. Stride 0 means tightly packed pairs of 2 floats.
		if (MeshBuffers2.useVbo) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
			gl.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT,false, 0, 0);
		} else {
			gl.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT,false, 0, vertices);
		}

    	GLES20.glEnableVertexAttribArray(maskCoordLocation);
       	GLES20.glUniform4fv(fogColorLocation, 1, fogColor, 0);

		GLES20.glUniform1f(fogNearLocation, fogNear);
		GLES20.glUniform1f(fogFarLocation, fogFar);    	
        
    }
	
	   @Override
	   public void ensureCompiled() {
			// Rebuilds only when GameRenderer.getStartCount() differs from the count at the last
			// build.
			if (contextVersion != GameRenderer.getStartCount()) {
				vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
				fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
				program = linkProgram(vertexShader, fragmentShader, attributeNames);
	
				contextVersion = GameRenderer.getStartCount();
				
				// The mask VBO is rebuilt alongside the program, and only when render will use it.
				if(MeshBuffers2.useVbo) createVertexBuffer();

				Log.v("shader", "shader compiled successfully");
			}
	   }
	
	public void createVertexBuffer() {	 
		// Fails here if the shader was built with a null buffer while useVbo is set.
		if (vertices == null) throw new RuntimeException("Buffer is null");
		
		int[] buffers = new int[1];
 
		GLES20.glGenBuffers(1, buffers, 0);
		vertexBuffer = buffers[0];

		// glGenBuffers never hands out name 0, so a value of 0 or less means no buffer was
		// created.
		if (vertexBuffer <= 0) 
			throw new RuntimeException("Error creating virtual buffer object.");

		// Rewinding makes the upload start at the first element. The size is capacity times 4
		// bytes, assuming 4-byte floats (8 floats give 32 bytes), and ignores the limit.
		vertices.position(0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity() * 4,
				vertices, GLES20.GL_STATIC_DRAW);
		// Unbinding stops later client-side pointer calls from being read as offsets into this
		// buffer.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		
	}
	
	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		maskCoordLocation = GLES20.glGetAttribLocation(program, "a_MaskCoordinate");
		handles.secondTextureLocation = GLES20.glGetUniformLocation(program, "u_MaskTexture");
		// Sampler units are mask 0, black 1 and white 2, set on the program currently in use.
		GLES20.glUniform1i(handles.secondTextureLocation, 0);
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_TextureBlack");
		GLES20.glUniform1i(handles.textureLocation, 1);
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_TextureWhite");
		GLES20.glUniform1i(handles.textureLocation, 2);
		
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		fogColorLocation = GLES20.glGetUniformLocation(program, "u_FogColor");
		fogNearLocation = GLES20.glGetUniformLocation(program, "u_FogNear");
		fogFarLocation = GLES20.glGetUniformLocation(program, "u_FogFar");
	}

}
