/*
 * Draws water that both ripples in height and shows a distorted reflection. The vertex shader
 * lifts each vertex by a cosine ring wave centred on the object-space origin, and the fragment
 * shader offsets a projected reflection lookup with two counter-scrolling normal-map samples.
 * render steps a clock no faster than once per 50 ms and uploads it with the
 * projection-times-fixed-view reflection matrix. bindLocations assigns the reflection sampler to
 * unit 0 and the normal map to unit 1.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class WaveWaterShader extends BaseMaterial {

	private int timeLocation;
	private int reflectionMatrixLocation;
	
	/**
	 * The projection times viewMatrix, recomputed on every render so that a changed projection is
	 * picked up.
	 */
	private float[] reflectionMatrix = new float[16];
	private float[] viewMatrix = new float[16];
	
	/**
	 * The clock starts at 13. Once it passes 100 it resets to 0.025, not 0, so the cycle never
	 * restarts on the zero value.
	 */
	private float time = 13.0f;
	
	/**
	 * Minimum gap in milliseconds between clock steps. Since only one step occurs per render call,
	 * low frame rates slow the waves.
	 */
	private long frameIntervalMs = 50;
	private long lastFrameTime;
	
	public WaveWaterShader(){
		super();
		initSources();

		this.hasNormals = false;
		this.hasColors = false;
		this.hasTexCoords = true;

		Matrix.setIdentityM(reflectionMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
		// A fixed eye at (0, 45, 45) aimed at the origin, so the reflection mapping does not
		// follow the live camera.
		Matrix.setLookAtM(viewMatrix, 0, 0, 45, 45, 0, 0, 0, 0, 1, 0);
		
		// Starts the step timer at construction, so the first step waits a full interval.
		lastFrameTime = GameUtils.getTimerMillis();
	}
	
	@Override
	protected void initSources(){
		attributeNames = new String[] {"vertex", "aTextureCoord"};

		// waves() returns cos(50*distance from the xz origin - 5*time) * 0.01, which rings outward
		// as time grows. main scales that by 5 and caps it at 0.015, so troughs reach -0.05 but
		// crests stop at 0.015; at distance 0 and time 0 the raw 0.05 is capped to 0.015. The
		// vertex w is forced to 1. Unlike the flat shader, the reflection lookup does not slide
		// with time.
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
				+		"float waves()\n"
				+		"{\n"
				+		"\tvec2 pos = vec2(vertex.x, vertex.z);"
				+		"\tvec2 diff = normalize(pos);\n"
				+		"\tfloat dist = distance(vec2(0.0, 0.0), pos);\n"
				+		"\tfloat displ = cos(dist*50.0-time*5.0) * 0.01;\n"
				+		"\treturn displ;\n"
				+		"}\n"
				+		"void main()                                                                  \n"
				+		"{                                                                            \n"
				+		"   const lowp vec2 BUMP_VELOCITY0 = vec2(0.05, 0.05);                 \t\t\n"
				+		"   gl_Position = o2v_projection * vec4(vertex.x, vertex.y + min(waves()*5.0, 0.015), vertex.z, 1.0);\n"
				+		"   vTextureCoord0 = aTextureCoord + time * BUMP_VELOCITY0;                                  \n"
				+		"   vTextureCoord1 = aTextureCoord - time * BUMP_VELOCITY0;                                  \n"
				+		"   vClipReflection = o2v_projection_reflection * vec4(vertex.x, 0.0, vertex.z, 1.0);\n"
				+		"}                                                                            \n";
		
		// The perspective divide st/q gives device coordinates that are remapped from [-1,1] to
		// [0,1]. The summed normal samples, minus 0.5, shift that lookup by 0.02 per unit of their
		// xz, which is gentler than the flat water's 0.04. The colour is then scaled to 80%.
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
			+		"   const float WAVE_DISTORTION = 0.02;                                               \n"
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
		// Steps only while the game timer runs and more than 50 ms separate this call from the
		// last step. lastFrameTime is updated only when a step happens.
		if(GameUtils.isTimerRunning() && currentTime - lastFrameTime > frameIntervalMs){
			time += 0.025f;
			// At 0.025 per step, going from 13 past 100 takes about 3480 steps, so the first wrap
			// comes sooner than later ones, which start from 0.025.
			if(time > 100){
				time = 0.025f;
			}
			lastFrameTime = currentTime; 
		}
		
		// Computed before the upload below, so the uniform always holds this frame's projection
		// combined with the fixed view.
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
