/*
 * Shared constants and small static helpers. It holds angle-conversion factors, resource path
 * prefixes and event ids that EventCodes.idOf resolves once when the class loads. A simple timer
 * stores the last update time and only refreshes it while running. The remaining helpers find a
 * mesh's highest y value, generate mipmaps for a texture and clamp float and int values.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Static utility functions and constants.
 */
public class GameUtils {

	
	/**
	 * Multiply degrees by this to get radians, e.g. 180 * DEG_TO_RAD ≈ 3.14159; RAD_TO_DEG
	 * converts the other way.
	 */
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0f);
	
	public static final float RAD_TO_DEG = (float) (180.0f / Math.PI);

	public static final String DATING_BROWSER_URL = "start.browser.datingTWWK";
	public static final String GAME_BROWSER_URL = "start.browser.gameTWWK"; 
	
	public final static String APP_PACKAGE = "com.advertapp.mobile";
	public final static String APP_PACKAGE_COPY = "com.advertapp.mobile";
	
	/** Resource package and prefix for loading drawables in the assets. */
	public static final String DRAWABLE_PATH_PREFIX = APP_PACKAGE + ":drawable/";

	/** Resource package and prefix for loading raw mesh files in the assets. */
	public static final String RAW_PATH_PREFIX = APP_PACKAGE + ":raw/";

    /**
     * Resolved once, when the class loads, through EventCodes.idOf.
     */
    public final static int CCB = EventCodes.idOf("CCB");
    public final static int CCBGUI = EventCodes.idOf("CCBGUI");

	/**
	 * Holds the class-load time until updateTimer first runs.
	 */
	private static long lastUpdateMillis = System.currentTimeMillis();
	private static boolean timerRunning = true;

	public final static int TPJ = EventCodes.idOf("TPJ");

	public final static int TPJUID = EventCodes.idOf("TPJUID");

	/**
	 * Refreshes the stored time only while running; after stopTimer, getTimerMillis keeps
	 * returning the last stored value.
	 */
	public static void updateTimer() {
		if (timerRunning) {
			lastUpdateMillis = System.currentTimeMillis();
		}
	}

	public static long getTimerMillis() {
		return lastUpdateMillis;
	}

	public static boolean isTimerRunning() {
		return timerRunning;
	}

	public static void startTimer() {
		timerRunning = true;
	}

	public static void stopTimer() {
		timerRunning = false;
	}

	public static float getMaxHeight(MeshBuffers2 mesh) {
		// Starting at 0 means a mesh whose y values are all negative, or an empty array, yields 0;
		// y values -1, 3, 2 yield 3.
		float max = 0;
		float[] positions = mesh.positions.data;
		// positions are x,y,z triples; index 1 is the first y
		for (int i = 1; i < positions.length; i += 3) {
			if (positions[i] > max) {
				max = positions[i];
			} 
		}
		
		return max;
	}

	public static void generateMipmap(int textureHandle) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		// Rebinding 0 leaves the 2D texture binding cleared afterwards.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/**
	 * Rejects min > max. For min 0 and max 1, an actual of 1.5 returns 1 and -2 returns 0. A NaN
	 * actual fails both comparisons and is returned as it is.
	 */
	public static float clampFloat(float min, float max, float actual) {
		if (min > max) {
			throw new IllegalArgumentException(min + " !<= " + max);
		}
		if (actual < min) {
			return min;
		}
		else if (actual > max) {
			return max;
		}
		return actual;
	}

	public static int clampInt(int min, int max, int actual) {
		if (min > max) { throw new IllegalArgumentException(min + " !<= " + max); }

		// Same bounds as clampFloat: with min 0 and max 10, an actual of 12 gives 10.
		return (actual < min? min: (actual > max? max: actual));
	}
	
}
