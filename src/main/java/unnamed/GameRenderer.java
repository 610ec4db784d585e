/*
 * Builds the rendering setup and manages per-frame GL state. The constructor creates the model,
 * material and shader managers, installs them in AppContext, registers every shader and builds the
 * mask shader from a trimmed mesh. initRenderState then prepares those shaders and sets
 * renderReady. Each frame, drawFrame clears the buffers, runs the onFrameStart hook, updates the
 * FPS counter and resets MaterialManager.boundId. endFrame turns depth testing off and unbinds the
 * current material. Most flags and counters are static, so all instances share them; reset() marks
 * a new start and re-arms buffer unbinding.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

import javax.microedition.khronos.opengles.GL10;

public class GameRenderer {

	/**
	 * Number of times rendering has been (re)started; incremented by
	 * {@link #reset()}.
	 */
	private static int startCount = 0;
	/**
	 * Incremented on every resize call.
	 */
	private static int resizeCount = 0;

	public final AndroidGL20 gl = new AndroidGL20();

	/**
	 * While true, the next unbindBuffers call clears both buffer bindings; reset sets it back to
	 * true.
	 */
	private static boolean needsUnbind = true;
	private static boolean updateEnabled = true;
	
	/**
	 * Set only after ShaderManager.prepareAll returns without throwing.
	 */
	public static boolean renderReady = false;

	/**
	 * Starts true, is cleared by clearInitialized and is set again by reset.
	 */
	private static boolean initialized = true;

	private FpsCounter fpsCounter;

	/**
	 * Creates the global state, shaders and other rendering objects.
	 */
	public GameRenderer() {
		HarlemEffect.init();
		
		// The managers have to be in AppContext before the registrations below, because each of
		// them reaches the shader manager through AppContext.getShaderManager().
		AppContext.setResourceManager(new ModelRegistry());
		AppContext.setMaterialManager(new MaterialManager());
		AppContext.setShaderManager(new ShaderManager());
		
		fpsCounter = new FpsCounter();
		
		AppContext.getShaderManager().createShader(ShaderType.PerVertexTexturedShader);
		AppContext.getShaderManager().createShader(ShaderType.PerPixelTexturedShaderNoLight);
		AppContext.getShaderManager().createShader(ShaderType.PerVertexColoredShaderNoLight);
		AppContext.getShaderManager().register("etcalphalight", new EtcAlphaLightShader());
		AppContext.getShaderManager().register("etcalpha", new EtcAlphaShader());
		AppContext.getShaderManager().register("fog", new FogShader());
		AppContext.getShaderManager().createShader(ShaderType.WaterShader);
		AppContext.getShaderManager().createShader(ShaderType.WaterShaderLighted);
		AppContext.getShaderManager().register("kea", new WaterShader());
		AppContext.getShaderManager().register("keawaves", new WaveWaterShader());
		// Each of these three keys gets its own EnergySplashShader instance; they do not share
		// one.
		AppContext.getShaderManager().register("energysplash", new EnergySplashShader());
		AppContext.getShaderManager().register("energytower", new EnergySplashShader());
		AppContext.getShaderManager().register("energywell", new EnergySplashShader());
		AppContext.getShaderManager().register("smokeparticles", new SmokeParticleShader());
		
		ModelNode maskNode = new RawModelLoader().loadModel("castleplanemask", false);
		// Only the texture-coordinate buffer of the mask mesh is kept. Host arrays are freed and
		// the position, index and normal arrays are nulled, so nothing may read those through this
		// mesh afterwards.
		maskNode.getMesh().freeHostArrays();
		maskNode.getMesh().positions.data = null;
		maskNode.getMesh().indices.data = null;
		maskNode.getMesh().normals.data = null;
        AppContext.getShaderManager().register("mask", new FogMaskShader(maskNode.getMesh().texCoords.buffer));
	}

	/**
	 * Sleeps for one second, then passes the action to MaterialManager.touch and reloads all
	 * models. If the sleep is interrupted, the trace is printed and the reload still runs.
	 */
	public void restart(int action) {
		try {
			Thread.sleep(1000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MaterialManager.touch(action);
		AppContext.getResourceManager().loadAll();
	}
	
	public void setupGlState(){
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Standard alpha blending: result = src * srcAlpha + dst * (1 - srcAlpha).
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 
	}

	public void endFrame() {
		if (updateEnabled) {
			this.fpsCounter.update();
		}

		// Depth testing stays off after the frame until setupGlState enables it again.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		
        // Unbinds whichever material id MaterialManager.boundId currently records.
        AppContext.getMaterialManager().unbind(MaterialManager.boundId);
	}

	public void update() {
		if (updateEnabled) {
			this.fpsCounter.update();
		}
	}

	public static void setUpdateEnabled(boolean enabled) {
		updateEnabled = enabled;
	}

	@Deprecated
	public void drawFrame(GL10 gl) {
		// Clears color and depth before the subclass hook draws anything.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
				| GLES20.GL_DEPTH_BUFFER_BIT);

		onFrameStart();

		if (updateEnabled) {
			this.fpsCounter.update();
		}

		// Zeroes the recorded bound material at the end of the frame.
		MaterialManager.boundId = 0;
	}

	public void resize(int width, int height) {
		// The viewport is set before the perspective projection is rebuilt.
		PerspectiveCamera.setViewport(width, height);
		PerspectiveCamera.setPerspectiveProjection();

		resizeCount++;
	}

	public void initRenderState() {
		try {
			GLES20.glFrontFace(GLES20.GL_CCW);
			GLES20.glCullFace(GLES20.GL_BACK);
	
			// A failure here is only logged and does not set renderReady.
			AppContext.getShaderManager().prepareAll();
			// Reached only when every earlier call in the try block returned normally.
			renderReady = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * glGetError reports and clears one error flag per call, so several pending errors need
	 * several calls. A nonzero code is logged; for example, glOperation "draw" gives "[draw]
	 * GLES20 Error: " followed by GLU's text for that code. The code is returned either way.
	 */
	public static int checkGlError(String glOperation) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			StringBuffer b = new StringBuffer();
			if (glOperation != null) {
				b.append("[").append(glOperation).append("] ");
			}

			b.append("GLES20 Error: ");
			b.append(GLU.gluErrorString(error));
			Log.v("GLError", b.toString());
		}

		return error;
	}

	/**
	 * Subclass hook; drawFrame calls it after clearing and before the FPS update.
	 */
	protected void onFrameStart() {
		// do nothing, meant to be overriden
	};

	protected void onGlInit(AndroidGL20 gl) {
		// do nothing, meant to be overriden
	}

	/**
	 * Override to handle touch events.
	 * 
	 * @param event
	 * @return whether the event was consumed
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed.
		return false;
	}

	/*
	==============================================================
	         BUFFER UNBINDING
	==============================================================
	 */
	public static void unbindBuffers(){
		// Unbinds the array and element buffers at most once per reset, because the flag is
		// cleared right after.
		if (needsUnbind) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			needsUnbind = false;
		}
	}
	
	public static void reset() {
		// Counts (re)starts, re-arms initialization and buffer unbinding, and clears the cached
		// current shader so it is bound again.
		startCount++;
		initialized = true;
		needsUnbind = true;
		AppContext.getShaderManager().clearCurrentShader();
	}
	
	public static boolean isInitialized(){
		return initialized;
	}

	public static void clearInitialized() {
		GameRenderer.initialized  = false;
	}
	
	public static int getStartCount() {
		return startCount;
	}
	
	public static int getResizeCount() {
		return resizeCount;
	}
}
