package unnamed;

/**
 * Bounds of a scene node, used to skip nodes outside the view and to pick them with a ray.
 */
public interface CullShape {

	/**
	 * Whether any part lies inside the given clip planes (Camera.getFrustum).
	 */
	public boolean isVisible(float[][] frustum);

	/**
	 * Distance along the ray to the first hit, or -1 when the ray misses.
	 */
	public float intersectDistance(Camera2 ray);
}
