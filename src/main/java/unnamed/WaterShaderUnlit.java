/*
 * Supplies GLSL sources for an unlit textured water surface whose vertices stay in place while the
 * texture lookup is shifted by a ripple. Positions are only transformed by the MVP matrix.
 * processTouch computes a displacement per vertex, and the fragment shader adds it to the texture
 * coordinate. After bindLocations has cached the locations, uploadUniforms sets time and ripple
 * speed on the program in use.
 */
package unnamed;

import android.opengl.GLES20;

public class WaterShaderUnlit extends BaseMaterial {
	private int timeLocation;
	private int rippleSpeedLocation;	

	public WaterShaderUnlit(){
		initSources();
	}

	@Override
	protected void initSources() {
		attributeNames = new String[] {
				"a_Position",
				"a_TextureCoord",
		};	

		// The mapped point is (-z - 0.5, x - 0.5) and distance is measured from (0, 0). A vertex
		// at x 0.5, z -1.5 maps to (1, 0), so d is 1 and its ripple reaches full strength at time
		// 6.
		vertexSource = "uniform mat4 u_MVPMatrix;\n" + 
				"attribute vec4 a_Position;\n" +
				"attribute vec2 a_TextureCoord;\n" + 
				"uniform float u_Time;\n" +
				"uniform float u_RippleSpeed;\n" +
				"varying vec2 v_Displace;\n" +
				"varying vec2 v_TextureCoord;\n" +
				"vec2 processTouch(vec2 touch, float time)\n" +
				"{\n" +
				// touch point
				"\tvec2 pos = vec2(- a_Position.z - .5, (a_Position.x + .5) - 1.0);" +
				"\tvec2 diff = normalize(pos);\n" +
				"\tfloat dist = distance(touch, pos);\n" +
				"\tfloat timedist = min(1.0, time / (dist * 6.0));\n" +
				"\tvec2 displ = diff * cos(dist*50.0-time*u_RippleSpeed) * 0.01 * timedist;\n" +
				"\treturn displ;\n" +
				"}\n" +

				"void main()\n" +    
				"{\n" +					
				"\tgl_Position = u_MVPMatrix * a_Position;\n" +
				"\tv_Displace = processTouch(vec2(0.0, 0.0), u_Time);\n" +
				"\tv_TextureCoord = a_TextureCoord;\n" +
				"}\n";

		fragmentSource = "precision highp float;"+
				"varying vec2 v_TextureCoord;" + 
				"varying vec2 v_Displace;\n" +
				"uniform sampler2D u_Texture;" + 
				"void main() {\n" +
				"\tvec2 texCoord = v_TextureCoord;\n" +
				"texCoord += v_Displace;\n" +
				"\tgl_FragColor = texture2D(u_Texture, texCoord);\n" +
				"}";
	}

	@Override
	public void render(Transform t, Camera gameCamera, Light light) {
		applyMatrices(t, gameCamera);				
	}

	public void uploadUniforms(float time, float rippleSpeed) {
		// Both values go to whichever program is current, so this must follow activation of this
		// shader.
		GLES20.glUniform1f(timeLocation, time);
		GLES20.glUniform1f(rippleSpeedLocation, rippleSpeed);
	}

	@Override
	public void bindLocations() {
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");

		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoord");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");

		timeLocation = GLES20.glGetUniformLocation(program, "u_Time");
		rippleSpeedLocation = GLES20.glGetUniformLocation(program, "u_RippleSpeed");	
	}
}
