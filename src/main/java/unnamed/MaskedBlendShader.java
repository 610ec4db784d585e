package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.nio.Buffer;

/**
 * Blends two textures per fragment by the red channel of a mask texture, which has its own
 * per-vertex coordinates. Those coordinates come from the buffer given at construction.
 */
public class MaskedBlendShader extends BaseMaterial
{
	private AndroidGL20 androidGl = new AndroidGL20();
	
	private int vboId;
	
	private Buffer vertexData;

	private int maskCoordLocation;
		
	/**
	 * vertexData holds mask coordinates as float pairs. If it is null, uploading it throws.
	 */
	public MaskedBlendShader(Buffer vertexData){
		super();
		initSources();
		this.vertexData = vertexData;
		this.hasNormals = false;
		this.hasColors = false;
		this.hasTexCoords = true;
	}
	
	@Override
	protected void initSources()
	{
		attributeNames =  new String[]{"a_Position", "a_TexCoordinate", "a_MaskCoordinate"};

		vertexSource = "uniform mat4 u_MVPMatrix;   \t\t\n"		// A constant representing the combined model/view/projection matrix.
		+ "attribute vec4 a_Position;  \t\t\n"		// Per-vertex position information we will pass in.
		+ "attribute vec2 a_TexCoordinate; \t\n"		// Per-vertex texture information we will pass in.
		+ "attribute vec2 a_MaskCoordinate; \n"
		+ "varying vec2 v_TexCoordinate;\t\n"		// This will be passed into the fragment shader.
		+ "varying vec2 v_MaskCoordinate;   \n"
		+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"		// The entry point for our vertex shader.
		+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
		+ "\t   v_TexCoordinate = a_TexCoordinate;\t\t\t\t\t\t\t\n"		// Pass the texture coordinate through to the fragment shader.
		+ "\t   v_MaskCoordinate = a_MaskCoordinate;\t\t\t\t\t\t\t\n"
														// It will be interpolated across the triangle.
		+ "    gl_Position = u_MVPMatrix * a_Position;\t\t\t\t\t\t\n"		// gl_Position is a special variable used to store the final position.
		+ "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n";

		fragmentSource = "precision mediump float;  \t\t\t\n"		// Set the default precision to medium. We don't need as high of a 
																	// precision in the fragment shader.				
		+ "uniform sampler2D u_MaskTexture;\t\t\n"   // A constant representing texture 1 (the mask)
		+ "uniform sampler2D u_TextureBlack;\t\n"   // A constant representing texture 2 (first image to blend)
		+ "uniform sampler2D u_TextureWhite;\t\n"   // A constant representing texture 3 (second image to blend)		
		+ "varying vec2 v_TexCoordinate;\t\t\n"		// This is the texture coordinate passed in from the vertex shader.
		+ "varying vec2 v_MaskCoordinate;   \t\n"
		+ "void main()\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"		// The entry point for our fragment shader.
		+ "{\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
		+ "\t\tvec4 mask = texture2D(u_MaskTexture, v_MaskCoordinate);\t\t\t\t\t\t\t\n"
		+ "\t\tvec4 col1 = texture2D(u_TextureBlack, v_TexCoordinate);\t\t\t\t\t\t\t\n"
		+ "\t\tvec4 col2 = texture2D(u_TextureWhite, v_TexCoordinate);\t\t\t\t\t\t\t\n"
		+ "\t\tgl_FragColor = mix(col1, col2, mask.r);\t\t\t\t\t\t\t\t\t\t\t\n"
		+ "}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light)
	{	
		applyMatrices(transform, camera);
		// With VBOs the pointer is offset 0 into vboId, otherwise the client buffer itself. vboId
		// stays bound to GL_ARRAY_BUFFER after this returns.
		if(MeshBuffers2.useVbo){
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
			
			androidGl.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
		} else {
			androidGl.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT, false, 0, vertexData);
		}		
		
		GLES20.glEnableVertexAttribArray(maskCoordLocation);
	}

	@Override
	public void ensureCompiled(){
		// Rebuilds whenever the renderer has restarted since the last compile. Shaders, programs
		// and buffers from an earlier GL context cannot be reused.
		if (contextVersion != GameRenderer.getStartCount())
		{
			vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
			fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);

			program = linkProgram(vertexShader, fragmentShader, attributeNames);
			contextVersion = GameRenderer.getStartCount();
			
			// The buffer object belongs to the context, so each new context gets a fresh upload.
			if(MeshBuffers2.useVbo){
				uploadVertexBuffer();
			}

			Log.v("shader", "shader compiled successfully");
		}
	}
	
	public void uploadVertexBuffer()
	{
		if(vertexData == null){
			throw new RuntimeException("Buffer is null");
		}
		
		int buffer[] = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        vboId = buffer[0];
        // Zero is never a valid buffer name, so it is treated as failure.
        if(vboId <= 0) throw new RuntimeException("Error creating virtual buffer object.");
        // Rewinds so the upload starts at the first element.
        vertexData.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        // Uploads exactly 512 bytes, that is 128 floats or 64 coordinate pairs. vertexData must
        // hold at least that many bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 512, vertexData, GLES20.GL_STATIC_DRAW);
        // Unbinding keeps later client-side attribute pointers from being read as buffer offsets.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public void bindLocations(){
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		maskCoordLocation = GLES20.glGetAttribLocation(program, "a_MaskCoordinate");
		handles.secondTextureLocation = GLES20.glGetUniformLocation(program, "u_MaskTexture");
		// Sampler units: mask 0, black image 1, white image 2.
		GLES20.glUniform1i(handles.secondTextureLocation, 0);
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_TextureBlack");
		GLES20.glUniform1i(handles.textureLocation, 1);
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_TextureWhite");
		GLES20.glUniform1i(handles.textureLocation, 2);
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
	}
}
