package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;

/**
 * Base for shader materials. A subclass fills in its sources and attribute names in initSources.
 * ensureCompiled then builds the program on the current GL context, and bindLocations resolves the
 * uniform and attribute handles.
 */
public class BaseMaterial {

	protected int program, vertexShader, fragmentShader;
	/**
	 * Starting at -1 makes the first ensureCompiled call compile, unless the renderer's start
	 * count is also -1.
	 */
	protected int contextVersion = -1;
	/**
	 * Scratch buffer shared by the matrix helpers; each call overwrites it.
	 */
	protected float [] tempMatrix = new float[16];
	protected ShaderHandles handles = new ShaderHandles();
	
	protected String[] attributeNames;
	protected String vertexSource, fragmentSource;
	
	// Indicates if the mesh using this material
	// needs to have correlating data for this
	protected boolean hasNormals, hasColors, hasTexCoords;
		
	public boolean getHasNormals() { return hasNormals; }
	public boolean getHasColors() { return hasColors; }
	public boolean getHasTexCoords() { return hasTexCoords;}
	
	protected void initSources() {
						
	}
	
	/**
	 * Returns a nonzero shader handle or throws. On a compile error the info log is written out
	 * and the shader is deleted before the throw.
	 */
	protected int compileShader(int shaderType, String shaderSource) {
		int shaderHandle = GLES20.glCreateShader(shaderType);
		
		// if creating the shader was successful
		if(shaderHandle != 0)
		{
			// pass in shader source
			GLES20.glShaderSource(shaderHandle, shaderSource);
			// compile the source code
			GLES20.glCompileShader(shaderHandle);
			// get the compilation status
			int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shaderHandle,  GLES20.GL_COMPILE_STATUS, compileStatus, 0);
			
			//if compilation failed delete the shader
			if(compileStatus[0] == 0)
			{
				Log.v("ShaderParent", "Compile error: " + new AndroidGL20().glGetShaderInfoLog(shaderHandle));
				
				GLES20.glDeleteShader(shaderHandle);
				shaderHandle = 0;
			}
		}
		if(shaderHandle == 0)
		{
			throw new RuntimeException("Error creating shader.");
		}
		return shaderHandle;
	}

	public String getVertexSource() {
		return vertexSource;
	}

	public String getFragmentSource() {
		return fragmentSource;
	}

	public int getVertexShader() {
		return vertexShader;
	}

	public int getFragmentShader() {
		return fragmentShader;
	}

	public int getProgram() {
		return program;
	}
	
	public String [] getAttributeNames() {
		return attributeNames;
	}
	
	public ShaderHandles getHandles() { return handles; }
	
	public void render(Transform transform, Camera camera, Light light) {
		
	}
	
	public void bindLocations() {
		
	}
	
	/**
	 * GL objects belong to the context that created them, so a changed start count forces a
	 * rebuild. vertexSource must already be set. This does not call bindLocations; handles must be
	 * re-resolved after a rebuild.
	 */
	public void ensureCompiled() {
		
		// Only compile if not already compiled or we've switched OpenGL context
		if( contextVersion != GameRenderer.getStartCount() )
		{
			vertexShader = compileShader (GLES20.GL_VERTEX_SHADER, vertexSource);
			fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
			program = linkProgram(vertexShader, fragmentShader, attributeNames);
			
			contextVersion = GameRenderer.getStartCount();
			
			Log.v("shader", "shader compiled successfully");					
		}
	}
	
	// Apply just MVP
	protected void applyMatrices(Transform transform, Camera camera) {	
		
		if( transform == null )
		{
			// just use view matrix
			// copy, because we don't want to overwrite it
			System.arraycopy(camera.getViewMatrix(), 0, tempMatrix, 0, 16);
		}
		else
		{
			// multiply model matrix by view matrix
			Matrix.multiplyMM(tempMatrix, 0, camera.getViewMatrix(), 0, transform.getMatrix() , 0);
		}
		// now multiply by the projection matrix
		Matrix.multiplyMM(tempMatrix, 0, PerspectiveCamera.getProjectionMatrix(), 0, tempMatrix, 0);
		
		GLES20.glUniformMatrix4fv(handles.mvpMatrixLocation, 1, false, tempMatrix, 0);				
	}
	
	// Apply a modelview matrix and picks a MVP
	protected void applyMatricesWithModelView(Transform transform, Camera camera) {

			if( transform == null )
			{
				// just use view matrix
				// copy, because we don't want to overwrite it
				System.arraycopy(camera.getViewMatrix(), 0, tempMatrix, 0, 16);
			}
			else
			{
				// multiply model matrix by view matrix
				Matrix.multiplyMM(tempMatrix, 0, camera.getViewMatrix(), 0, transform.getMatrix() , 0);
			}			
			// The model-view upload must come before the projection multiply, which overwrites
			// tempMatrix.
			GLES20.glUniformMatrix4fv(handles.mvMatrixLocation, 1, false, tempMatrix, 0);		
			
			// now multiply by the projection matrix
			Matrix.multiplyMM(tempMatrix, 0, PerspectiveCamera.getProjectionMatrix(), 0, tempMatrix, 0);
			GLES20.glUniformMatrix4fv(handles.mvpMatrixLocation, 1, false, tempMatrix, 0);			

	}

	/**
	 * Uses the light's transformed position, unlike the raw position read in PhongMaterial.
	 */
	protected void setLightPosition(Light light) {
		GLES20.glUniform3f(handles.lightPosLocation, light.getTransformedPosition()[0], light.getTransformedPosition()[1], light.getTransformedPosition()[2]);
	}
	
	/**
	 * Returns a nonzero program handle or throws on creation or link failure.
	 */
	protected int linkProgram(int vShader, int fShader, String [] attributes) {
		int programHandle = GLES20.glCreateProgram();
		
		if(programHandle != 0)
		{
			// bind the vertex shader
			GLES20.glAttachShader(programHandle, vShader);
			// bind the fragment shader
			GLES20.glAttachShader(programHandle, fShader);
			
			
			// Bind attribute locations
			if( attributes != null )
			{				
				// Attribute i is bound to location i, so attributeNames order defines the
				// locations meshes must use. The bindings only take effect at link time, which is
				// why they precede glLinkProgram.
				for(int i = 0, length = attributes.length; i < length; i++)
				{
					GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
				}
			}
			
			// link the program object
			GLES20.glLinkProgram(programHandle);
			
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(programHandle,  GLES20.GL_LINK_STATUS, linkStatus, 0);
			
			// incase the linking fails delete program object.
			if(linkStatus[0] == 0)
			{
				Log.v("AdvancedMaterial", "Error compiling program: " + GLES20.glGetProgramInfoLog(programHandle));
				GLES20.glDeleteProgram(programHandle);
				programHandle = 0;
			}
		}
		
		if(programHandle == 0)
		{
			throw new RuntimeException("Error creating program.");
		}
		
		return programHandle;
	}
}
