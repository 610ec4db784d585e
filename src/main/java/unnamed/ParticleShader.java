/*
 * Base for particle materials, holding the locations of the velocity attribute and the particle
 * uniforms for subclasses to bind.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

/**
 * A point-sprite particle material: besides the MVP it takes a per-particle velocity stream and
 * the time, point size, distance attenuation and friction uniforms.
 */
public abstract class ParticleShader extends BaseMaterial {

	/**
	 * Left unset here; each subclass fills them when it binds its program's locations.
	 */
	protected int velocityLocation, timeLocation, pointSizeLocation, distanceAttLocation, frictionLocation;

	/**
	 * Binds the velocity stream from the array buffer bound now and sets the particle uniforms.
	 */
	public abstract void applyParticleUniforms(AndroidGL20 gl, float time, float pointSize, float[] distanceAtt, float[] friction);
}
