/*
 * Contract for a light: setting its position, applying it in a camera's view space, and reading
 * the intensity, attenuation and colors that shaders use.
 */
package unnamed;

public interface Light {

	public abstract void setPosition(float x, float y, float z);

	public abstract void apply(PerspectiveCamera camera);

	public abstract void applyToProgram(PerspectiveCamera camera,
			BaseMaterial material);

	public abstract void setPositionArray(float[] floats);

	public abstract float[] getTransformedPosition();

	public abstract float[] getPosition();

	public abstract float getIntensity();

	public abstract float[] getAttenuation();

	public abstract float[] getAmbientColor();

	public abstract float[] getDiffuseColor();

}
