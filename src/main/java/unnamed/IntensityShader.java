/*
 * Base for materials with a float u_Intensity uniform; bindLocations finds the uniform and sets it
 * to 1, and setIntensity changes it later.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * A material whose program has a float uniform u_Intensity that scales its output.
 */
public class IntensityShader extends BaseMaterial {

	protected int intensityLocation;

	/**
	 * Sets u_Intensity; the program must be in use.
	 */
	public void setIntensity(float intensity) {
		// glUniform writes to the program now in use, so calling this with another program active
		// changes that program instead.
		GLES20.glUniform1f(intensityLocation, intensity);
	}

	@Override
	public void bindLocations() {
		// Must run while this program is in use, because the following glUniform1f acts on the
		// current program.
		intensityLocation = GLES20.glGetUniformLocation(program, "u_Intensity");
		// Full intensity unless a caller dims it after activating the program.
		GLES20.glUniform1f(intensityLocation, 1f);
	}
}
