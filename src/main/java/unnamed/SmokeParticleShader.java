/*
 * Renders rising smoke as point sprites. The vertex shader wraps each particle's height into a
 * band uSmokeHeight tall, drifts it sideways in proportion to that height, sizes it by a quadratic
 * distance attenuation and fades it as it climbs. bindLocations supplies the locations that
 * render, applyParticleUniforms and setSmokeHeight later write into the active program.
 */
package unnamed;

import android.opengl.GLES20;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class SmokeParticleShader extends ParticleShader
{
	private int smokeHeightLocation = 0;

	public SmokeParticleShader(){
		super();
		initSources();
		this.hasNormals = false;
		this.hasColors = false;
		this.hasTexCoords = true;
	}
	
	@Override
	protected void initSources()
	{
		attributeNames = new String[] {"a_Position"};

		// The height is mod(y + velocity.y*friction.y*time, H), and x and z then shift by height
		// times their velocity and friction, so particles lean further the higher they get. The
		// camera x is negated before the distance is measured. The size is uPointSize / sqrt(a +
		// b*d + c*d²): attenuation (1,0,0) keeps it constant, and (0,0,1) gives uPointSize/d. The
		// fade is (H - height)/H, so with H=4 a particle at height 3 keeps a quarter of its alpha.
		vertexSource = "" + 
				"precision mediump float;\n" +
				"uniform mat4 uMVPMatrix;\n" +
				"uniform float uPointSize;\n" +
				"uniform vec3 uCamPos;\n" +
				"uniform vec3 uDistanceAtt;\n" +
				"uniform vec3 uFriction;\n" +
				"uniform float uTime;\n" +
				"uniform float uSmokeHeight;\n" +
				"attribute vec4 aPosition;\n" +
				"attribute vec2 aTextureCoord;\n" +
				"attribute vec3 aVelocity;\n" +
				"varying vec2 vTextureCoord;\n" +
				"varying float vHeight;\n" +
				"void main() {\n" +
				"\tvec4 position = aPosition;\n" +
				"\tvHeight = mod(position.y + aVelocity.y * uFriction.y * uTime, uSmokeHeight);\n" +
				"\t\tposition.y = vHeight;\n" +
				"\t\tposition.x += position.y * aVelocity.x * uFriction.x;\n" +			
				"\t\tposition.z += position.y * aVelocity.z * uFriction.z;\n" +
				"\tgl_Position = uMVPMatrix * position;\n" +
				"\tvec3 cp = vec3(uCamPos);\n" +
				"\tcp.x *= -1.0;\n" +
				"\tfloat pdist = length(cp - position.xyz);\n" +
				"\tgl_PointSize = uPointSize / sqrt(uDistanceAtt.x + uDistanceAtt.y * pdist + uDistanceAtt.z * pdist * pdist);\n" +
				"\t\tvTextureCoord = aTextureCoord;\n" +
				"\tvHeight = (uSmokeHeight - vHeight) / uSmokeHeight;" +
				"}\n";
		
		// Uses gl_PointCoord so the whole texture covers each sprite. It discards texels below 0.1
		// alpha and scales the rest by the height fade.
		fragmentSource = "" +
				"precision mediump float;\n" +
				"varying vec2 vTextureCoord;\n" +
				"varying float vHeight;\n" +
				"uniform sampler2D uDiffuseTexture;\n" +
				"void main() {\n" +
				"\t\tgl_FragColor = texture2D(uDiffuseTexture, gl_PointCoord);\n" +
				"\t\tif (gl_FragColor.a < 0.1) discard;\n" +
				"\t\tgl_FragColor.a *= vHeight;" +
				"}\n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light)
	{
		applyMatrices(transform, camera);
		// The camera position feeds the per-vertex distance used for point sizing. It is uploaded
		// every call because the camera can move between frames.
		GLES20.glUniform3f(handles.camPosLocation, camera.getPosition().x, camera.getPosition().y, camera.getPosition().z);
	}
	
	@Override
	public void applyParticleUniforms(AndroidGL20 gl, float time, float pointSize, float[] distanceAtt, float[] friction)
	{
		// Velocities come from offset 0 of the currently bound array buffer, as three tightly
		// packed floats per vertex.
		gl.glVertexAttribPointer(velocityLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glEnableVertexAttribArray(velocityLocation);
		GLES20.glUniform1f(timeLocation, time);
		GLES20.glUniform1f(pointSizeLocation, pointSize);
		GLES20.glUniform3fv(distanceAttLocation, 1, distanceAtt, 0);
		GLES20.glUniform3fv(frictionLocation, 1, friction, 0);
	}
	
	/**
	 * Sets the uniform on the program currently in use, so call this while this shader is bound.
	 * The value is both the wrap period and the fade divisor, so zero leaves the shader's output
	 * undefined.
	 */
	public void setSmokeHeight(float height){
		GLES20.glUniform1f(smokeHeightLocation, height);
	}
	
	/**
	 * Each lookup returns -1 for a name the linked program does not expose, and later uniform
	 * writes to -1 are ignored by GL.
	 */
	@Override
	public void bindLocations()
	{
		handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");	
		handles.positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		handles.texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
		velocityLocation = GLES20.glGetAttribLocation(program, "aVelocity");
		handles.textureLocation = GLES20.glGetUniformLocation(program, "uDiffuseTexture");
		distanceAttLocation = GLES20.glGetUniformLocation(program, "uDistanceAtt");
		frictionLocation = GLES20.glGetUniformLocation(program, "uFriction");
		pointSizeLocation = GLES20.glGetUniformLocation(program, "uPointSize");
		timeLocation = GLES20.glGetUniformLocation(program, "uTime");
		handles.camPosLocation = GLES20.glGetUniformLocation(program, "uCamPos");
		smokeHeightLocation = GLES20.glGetUniformLocation(program, "uSmokeHeight");
	}
}
