/*
 * Draws a water surface that shows a reflection texture rippled by two opposite-scrolling samples
 * of a normal map. The reflection is looked up by projecting each vertex, flattened to y=0 and
 * slid diagonally over time, through the camera projection combined with a fixed overhead view.
 * render advances a frame-rate-limited time value and uploads it with the reflection matrix.
 * bindLocations fixes the reflection sampler to texture unit 0 and the normal map to unit 1.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class WaterShader extends BaseMaterial {

	private int timeLocation;
	private int reflectionMatrixLocation;
	
	/**
	 * Holds the projection matrix times viewMatrix. It is rebuilt each render, so projection
	 * changes take effect immediately.
	 */
	private float[] reflectionMatrix = new float[16];
	private float[] viewMatrix = new float[16];
	
	/**
	 * Animation clock. It starts at -100 and, once it passes 100, wraps back to -100.
	 */
	private float time = -100.0f;
	
	/**
	 * Minimum real-time gap, in milliseconds, before the clock steps again. At most one step
	 * happens per render call, so a slow frame rate slows the animation.
	 */
	private long frameIntervalMs = 50;
	private long lastFrameTime;
	
	public WaterShader(){
		super();
		initSources();

		this.hasNormals = false;
		this.hasColors = false;
		this.hasTexCoords = true;

		Matrix.setIdentityM(reflectionMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
		// A fixed view from (0, 45, 45) looking at the origin with +y up. The reflection therefore
		// ignores the live camera view and depends only on the projection.
		Matrix.setLookAtM(viewMatrix, 0, 0, 45, 45, 0, 0, 0, 0, 1, 0);
		
		// Seeds the step timer so that the first step waits a full interval after construction.
		lastFrameTime = GameUtils.getTimerMillis();
	}
	
	@Override
	protected void initSources(){
		attributeNames = new String[] {"vertex", "aTextureCoord"};

		// The water vertex is drawn unchanged. The two normal-map coordinates scroll in opposite
		// directions at 0.05 per time unit. The reflection lookup uses the vertex flattened onto
		// y=0 and shifted by -1.5*time in x and z, which slides the reflection diagonally as time
		// advances.
		vertexSource = "attribute vec4 vertex;                                                       \n"
				+		"attribute vec2 aTextureCoord;                                                \n"
				+		"                                                                             \n"
				+		"uniform mat4 o2v_projection;                                                 \n"
				+		"uniform float time;                                                          \n"
				+		"uniform mat4 o2v_projection_reflection;                                      \n"
				+		"                                                                             \n"
				+		"varying vec2 vTextureCoord0;                                                 \n"
				+		"varying vec2 vTextureCoord1;                                                 \n"
				+		"varying vec4 vClipReflection;                                                \n"
				+		"void main()                                                                  \n"
				+		"{                                                                            \n"
				+		"   const lowp vec2 BUMP_VELOCITY0 = vec2(0.05, 0.05);                 \t\n"
				+		"   gl_Position = o2v_projection * vertex;\n"
				+		"   vTextureCoord0 = aTextureCoord + time * BUMP_VELOCITY0;                                  \n"
				+		"   vTextureCoord1 = aTextureCoord - time * BUMP_VELOCITY0;                                  \n"
				+		"   vClipReflection = o2v_projection_reflection * vec4(vertex.x - time * 1.5, 0.0, vertex.z - time * 1.5, 1.0);\n"
				+		"}                                                                            \n";
		
		// Dividing clip st by q gives device coordinates in [-1,1], which are mapped to [0,1]; for
		// example, device (-1, 1) becomes texture (0, 1). The two normal samples are summed, 0.5
		// is subtracted, and their xz shifts the lookup by 0.04 per unit. The result is darkened
		// to 80%.
		fragmentSource = "precision mediump float;                                                             \n"
			+		"uniform sampler2D reflection_sampler;                                                \n"
			+		"uniform sampler2D normal;                                                            \n"
			+		"                                                                                     \n"
			+		"varying vec2 vTextureCoord0;                                                         \n"
			+		"varying vec2 vTextureCoord1;                                                         \n"
			+		"varying vec4 vClipReflection;                                                        \n"
			+		"                                                                                     \n"
			+		"void main()                                                                          \n"
			+		"{                                                                                    \n"
			+		"   const float WAVE_DISTORTION = 0.04;                                               \n"
			+		"                                                                                     \n"
			+		"   vec2 vDeviceReflection = vClipReflection.st / vClipReflection.q;                  \n"
			+		"   vec2 vTextureReflection = vec2(0.5, 0.5) + 0.5 * vDeviceReflection;               \n"
			+		"                                                                                     \n"
			+		"   lowp vec3 vAccumulatedNormal = texture2D(normal, vTextureCoord0).rgb;             \n"
			+		"   vAccumulatedNormal += texture2D(normal, vTextureCoord1).rgb;                      \n"
			+		"   vAccumulatedNormal -= 0.5;                                                        \n"
			+		"                                                                                     \n"
			+		"   lowp vec2 vTmp = vAccumulatedNormal.xz;                                           \n"
			+		"   vTextureReflection.xy -= vTmp * WAVE_DISTORTION;                                  \n"
			+		"                                                                                     \n"
			+		"   gl_FragColor = texture2D (reflection_sampler, vTextureReflection); \n"
			+		"                                                                                     \n"
			+		"   gl_FragColor *= 0.8;            \t\t\t\t\t\t\t    \n"
			+		"}        \t\t\t\t\t\t\t\t\t\t\t\t\t                        \n";
	}

	@Override
	public void render(Transform transform, Camera camera, Light light)
	{
		applyMatrices(transform, camera);
		
		long currentTime = GameUtils.getTimerMillis();
		// The clock steps only while the game timer runs and more than 50 ms have passed. A full
		// -100 to 100 cycle is about 8000 steps of 0.025, or at least 400 seconds.
		if(GameUtils.isTimerRunning() && currentTime - lastFrameTime > frameIntervalMs){
			time += 0.025f;
			if(time > 100){
				time = -100.0f;
			}
			lastFrameTime = currentTime; 
		}
		
		// Must run before the matrix upload below, so that the current projection is combined with
		// the fixed view.
		Matrix.multiplyMM(reflectionMatrix, 0, PerspectiveCamera.getProjectionMatrix() , 0, viewMatrix , 0);
		
		GLES20.glUniform1f(timeLocation, time);
		
		GLES20.glUniformMatrix4fv(reflectionMatrixLocation, 1, false, reflectionMatrix , 0);
	}
	
	@Override
	public void bindLocations(){
		this.reflectionMatrixLocation = GLES20.glGetUniformLocation(program, "o2v_projection_reflection");
		this.handles.mvpMatrixLocation = GLES20.glGetUniformLocation(program, "o2v_projection");
		this.handles.positionLocation = GLES20.glGetAttribLocation(program, "vertex");
		this.handles.texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
		this.timeLocation = GLES20.glGetUniformLocation(program, "time");
		this.handles.textureLocation = GLES20.glGetUniformLocation(program, "reflection_sampler");
		GLES20.glUniform1i(this.handles.textureLocation, 0);
		this.handles.secondTextureLocation = GLES20.glGetUniformLocation(program, "normal");
		GLES20.glUniform1i(this.handles.secondTextureLocation, 1);
	}
}
