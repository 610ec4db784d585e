/*
 * Draws a mesh colored per vertex with no texture or lighting: a_Color is passed through and
 * interpolated across each triangle, and render uploads only the MVP matrix.
 */
package unnamed;

import android.opengl.GLES20;

public class VertexColorMaterial extends BaseMaterial {

	public VertexColorMaterial()
	{
		initSources();
		hasNormals = false;
		hasColors = true;
		hasTexCoords = false;
	}
	
	@Override
	protected void initSources()
	{
		// linkProgram binds a_Position to index 0 and a_Color to 1; bindLocations reads them back
		// into the handles.
		attributeNames = new String[]{"a_Position", "a_Color"};
		
		vertexSource = "uniform mat4 u_MVPMatrix;      \n"
			    + "attribute vec4 a_Position;     \n"
			    + "attribute vec4 a_Color;        \n"
			    + "varying vec4 v_Color;          \n"
			    + "void main()                    \n"
			    + "{                              \n"
			    + "   v_Color = a_Color;                                      \t\t   \n"	
			    +"   gl_Position = u_MVPMatrix * a_Position;                            \n"
			    + "}                                                                     \n";

		fragmentSource =  "precision mediump float;       \n"
			    + "varying vec4 v_Color;          \n"
			    + "void main()                    \n"
			    + "{                              \n"
			    + "   gl_FragColor = v_Color;     \n"
			    + "}         \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n";
	}
	
	@Override
	public void render(Transform transform, Camera camera, Light light) {
		// transform may be null, in which case applyMatrices uses the camera's view matrix alone.
		applyMatrices(transform, camera);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.colorLocation = GLES20.glGetAttribLocation(program, "a_Color");
	}

}
