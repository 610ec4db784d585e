/*
 * Draws a textured mesh whose texture lookup is shifted by a ripple spreading from a fixed center,
 * animated by time and speed uniforms that setTimes uploads apart from render.
 */
package unnamed;

import android.opengl.GLES20;

public class RippleMaterial extends BaseMaterial {
	
	private int timeLocation;
	private int rippleSpeedLocation;
	
	public RippleMaterial() {
		initSources();
		hasNormals = false;
		hasColors = false;
		hasTexCoords = true;
	}

	@Override
	protected void initSources() {
		// linkProgram binds these in order, a_Position to 0 and a_TextureCoord to 1.
		attributeNames = new String[] { "a_Position", "a_TextureCoord" };

		// processTouch maps vertex x and z to pos = (-z - 0.5, x - 0.5); timedist = min(1, time /
		// (dist * 6)) lets the wave reach farther as time grows. At x = 0.8, z = -0.5 and time
		// 0.9, pos is (0, 0.3), dist 0.3 and timedist 0.5, so the offset is at most 0.01.
		vertexSource = 
			"uniform mat4 u_MVPMatrix;\n" +
			"attribute vec4 a_Position;\n" +
			"attribute vec2 a_TextureCoord;\n" +
			"uniform float u_Time;\n" +
			"uniform float u_RippleSpeed;\n" +
			"varying vec2 v_Displace;\n" +
			"varying vec2 v_TextureCoord;\n" +
			"vec2 processTouch(vec2 touch, float time)\n" +
			"{\n" +
			"\tvec2 pos = vec2(- a_Position.z - .5, (a_Position.x + .5) - 1.0);" +
			"\tvec2 diff = normalize(pos);\n" +
			"\tfloat dist = distance(touch, pos);\n" +
			"\tfloat timedist = min(1.0, time / (dist * 6.0));\n" +
			"\tvec2 displ = diff * cos(dist*50.0-time*u_RippleSpeed) * 0.02 * timedist;\n" +
			"\treturn displ;\n" +
			"}\n" +
			"void main()\n" +
			"{\n" +
			"\tgl_Position = u_MVPMatrix * a_Position;\n" +
			"\tv_Displace = processTouch(vec2(0.0, 0.0), u_Time);\n" +
			"\tv_TextureCoord = a_TextureCoord;\n" +		
			"}\n";
		
		fragmentSource = 
			"precision highp float;" +		
			"varying vec2 v_TextureCoord;" +
			"varying vec2 v_Displace;\n" +		
			"uniform sampler2D u_Texture;" +	
			"void main() {\n" +
			"\tvec2 texCoord = v_TextureCoord;\n" +
			"texCoord += v_Displace;\n" +
			"\tgl_FragColor = texture2D(u_Texture, texCoord);\n" +
			"}";

	}
	
	/**
	 * Writes to whichever program is current, so call it while this program is in use and after
	 * bindLocations has set both locations.
	 */
	public void setTimes(float time, float rippleSpeed) {
		GLES20.glUniform1f(timeLocation, time);
		GLES20.glUniform1f(rippleSpeedLocation, rippleSpeed);
	}
	
	@Override
	public void render(Transform transform, Camera camera, Light light) {		
		applyMatrices(transform, camera);		
	}

	@Override
	public void bindLocations() {

		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		handles.positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoord");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		
		// ripple specific
		timeLocation = GLES20.glGetUniformLocation(program, "u_Time");	
		rippleSpeedLocation = GLES20.glGetUniformLocation(program, "u_RippleSpeed");	
		
	}
}
