package unnamed;

/**
 * Texture ids shared by the drawing code.
 */
public class Textures {
	/**
	 * Bound for meshes drawn without texture coordinates; -1, no material, leaves the binding as
	 * it is.
	 */
	public static int defaultTexture = -1;
}
