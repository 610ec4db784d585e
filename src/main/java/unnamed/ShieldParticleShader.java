/*
 * Draws point-sprite particles whose positions are computed entirely in the vertex shader from
 * elapsed time, per-particle velocity and friction. Each particle cycles down through a band
 * uShieldHeight tall, and its sideways spread widens with the square root of the cycled height.
 * Alpha fades toward the bottom of the band. bindLocations must run first, because render,
 * applyParticleUniforms and setShieldHeight write into the locations it fetches.
 */
package unnamed;

import android.opengl.GLES20;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class ShieldParticleShader extends ParticleShader
{
	private int shieldHeightLocation = 0;

	public ShieldParticleShader(){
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
		
		// The y position advances by velocity.y times friction.y times time and wraps modulo the
		// band height. It is then flipped to H minus that value, so particles fall. For example,
		// H=2, y=0.5, velocity.y*friction.y=1 and time=3 give mod(3.5,2)=1.5, an x/z scale of
		// sqrt(1.5)≈1.22, a drawn y of 0.5 and a fade factor of 0.25. The point size is divided by
		// the plain camera distance.
		vertexSource = "" + 
				"precision mediump float;\n" +
				"uniform mat4 uMVPMatrix;\n" +
				"uniform float uPointSize;\n" +
				"uniform vec3 uCamPos;\n" +
				"uniform vec3 uDistanceAtt;\n" +
				"uniform vec3 uFriction;\n" +
				"uniform float uTime;\n" +
				"uniform float uShieldHeight;\n" +
				"attribute vec4 aPosition;\n" +
				"attribute vec2 aTextureCoord;\n" +
				"attribute vec3 aVelocity;\n" +
				"varying vec2 vTextureCoord;\n" +
				"varying float vHeight;\n" +
				"void main() {\n" +
				"\tvec4 position = aPosition;\n" +
				"\tvHeight = mod(position.y + aVelocity.y * uFriction.y * uTime, uShieldHeight);\n" +
				"\tfloat sqrY = sqrt(vHeight);\n" +
				"\t\tposition.x *= aVelocity.x * uFriction.x * sqrY;\n" +
				"\t\tposition.y = uShieldHeight - vHeight;\n" +		
				"\t\tposition.z *= aVelocity.z * uFriction.z * sqrY;\n" +
				"\tvec3 cp = vec3(uCamPos);\n" +
				"\tfloat pdist = length(cp - position.xyz);\n" +
				"\tgl_Position = uMVPMatrix * position;\n" +
				"\tgl_PointSize = uPointSize / pdist;\n" +
				"\t\tvTextureCoord = aTextureCoord;\n" +
				"\tvHeight = position.y / uShieldHeight;" +
				"}\n";
		
		// The texture is sampled at gl_PointCoord so that it spans each sprite, and texels below
		// 0.1 alpha are discarded. The rest are faded by the height ratio passed from the vertex
		// shader.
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
		GLES20.glUniform3f(handles.camPosLocation, camera.getPosition().x, camera.getPosition().y, camera.getPosition().z);
	}
	
	@Override
	public void applyParticleUniforms(AndroidGL20 gl, float time, float pointSize, float[] distanceAtt, float[] friction)
	{
		// Reads three tightly packed floats per vertex from offset 0 of whichever array buffer the
		// caller has bound.
		gl.glVertexAttribPointer(velocityLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glEnableVertexAttribArray(velocityLocation);
		GLES20.glUniform1f(timeLocation, time);
		GLES20.glUniform1f(pointSizeLocation, pointSize);
		GLES20.glUniform3fv(distanceAttLocation, 1, distanceAtt, 0);
		GLES20.glUniform3fv(frictionLocation, 1, friction, 0);
	}
	
	/**
	 * glUniform1f writes to the program currently in use, so call this while this shader is
	 * active. A zero height leaves the shader's mod and divide undefined.
	 */
	public void setShieldHeight(float height){
		GLES20.glUniform1f(shieldHeightLocation, height);
	}
	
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
		shieldHeightLocation = GLES20.glGetUniformLocation(program, "uShieldHeight");
	}
}
