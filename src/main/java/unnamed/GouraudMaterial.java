package unnamed;

import android.opengl.GLES20;

/**
 * Per-vertex lighting. The vertex shader computes one intensity, which is interpolated and
 * multiplies the texture's RGB; texture alpha is kept as is.
 */
public class GouraudMaterial extends BaseMaterial {
	
	public GouraudMaterial() {
		initSources();
		hasNormals = true;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		// Array order fixes the locations: position 0, normal 1, texture coordinate 2.
		attributeNames = new String[] { "a_Position", "a_Normal", "a_TexCoordinate" };

		// diffuse is at least 0.1 and the attenuation factor is positive, so v_Intensity always
		// lies above 0.4 and at most 0.9. Example: at distance 10 the factor is 5/(0.1+1) ≈ 4.55,
		// so the floor diffuse of 0.1 becomes about 0.85. Nearer vertices quickly saturate at the
		// 0.9 cap.
		vertexSource = "uniform mat4 u_MVPMatrix;      \n"
			    + "uniform mat4 u_MVMatrix;       \n"		// A constant representing the combined model/view matrix.       		
			    + "uniform vec3 u_LightPos;       \n"		// The position of the light in eye space.
			 
			    + "attribute vec4 a_Position;     \n"		// Per-vertex position information we will pass in.
			    + "attribute vec2 a_TexCoordinate;\n"		// Per-vertex texture coordinate information we will pass in.	 
			    + "attribute vec3 a_Normal;       \n"		// Per-vertex normal information we will pass in.
			 
			    + "varying vec2 v_TexCoordinate;  \n"		// This will be passed into the fragment shader.	
			    + "varying float v_Intensity;     \n"		// This will be passed into the fragment shader.
			     
			    + "void main()                    \n"		// The entry point for our vertex shader.
			    + "{                              \n"			   	
			    + "   vec3 modelViewVertex = vec3(u_MVMatrix * a_Position);              \n"
			    + "   vec3 modelViewNormal = vec3(u_MVMatrix * vec4(a_Normal, 0.0));     \n"		   
			    + "   float distance = length(u_LightPos - modelViewVertex);             \n"// Distance between light and vertex
			    + "   vec3 lightVector = normalize(u_LightPos - modelViewVertex);        \n"// Vector from the vertex to the light			    				   
			    + "   float diffuse = max(dot(modelViewNormal, lightVector), 0.1);       \n"// Gets the diffuse intensity at lightTarget    
			    + "   diffuse = diffuse * (5.0 / (0.1 + (0.01 * distance * distance))) + 0.4;  \n"// Calculate attenuation
			    + "   v_Intensity = min(diffuse, 0.9);\t\t\t\t\t\t\t\t   \n"// Restrain values to not overexpose			   
				+ "   gl_Position = u_MVPMatrix * a_Position;                            \n"		// gl_Position is a special variable used to store the final position.
			    + "   v_TexCoordinate = a_TexCoordinate;                                 \n"		// Pass through the texture coordinate.
			    + "}                                                                     \n";

		
		fragmentSource =  "precision mediump float;       \n" 			// Set the default precision to medium.
			    + "varying vec2 v_TexCoordinate;  \n"               // Interpolated texture coordinate per fragment.
			    + "varying float v_Intensity;     \n" 				// Interpolated lighting intensity from the vertex shader.
			    + "uniform sampler2D u_Texture;\t  \n"				// The input texture.
			    + "void main()                    \t\t\t\t\t\t\t\n" // The entry point for our fragment shader.
			    + "{                              \t\t\t\t\t\t\t\n" 
				// Multiply texture * v_Intensity to account for lighting
			    + "   gl_FragColor = vec4(texture2D(u_Texture, v_TexCoordinate).xyz * v_Intensity, texture2D(u_Texture, v_TexCoordinate).a); \n"
			    + "}                              \t\t\t\t\t\t\t\n";     
	}
	
	@Override
	public void render(Transform transform, Camera camera, Light light) {
		// The shader needs u_MVMatrix for its eye-space lighting, so this uses the model-view
		// variant rather than applyMatrices. light is not read here.
		applyMatricesWithModelView(transform, camera);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		// Required because applyMatricesWithModelView uploads to handles.mvMatrixLocation.
		handles.mvMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVMatrix");
		handles.lightPosLocation = GLES20.glGetUniformLocation(program, "u_LightPos");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.normalLocation = GLES20.glGetAttribLocation(program, "a_Normal");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");		    
	}

}
