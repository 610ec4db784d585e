/*
 * A shape for culling and picking: a sphere tested against frustum planes and intersected with a
 * ray.
 */
package unnamed;

/**
 * A sphere around a point; the centre array is read live, so it follows the transform it came
 * from.
 */
public class BoundingSphere implements CullShape {

	private final float[] center;
	private final float radius;

	public BoundingSphere(float[] center, float radius) {
		this.center = center;
		this.radius = radius;
	}

	@Override
	public boolean isVisible(float[][] frustum) {
		for (float[] p : frustum) {
			// Each plane is a, b, c, d, with the inside positive. The sphere is culled only when
			// its centre lies more than radius behind some plane; for example, a value of -5 with
			// radius 3.
			if (p[0] * center[0] + p[1] * center[1] + p[2] * center[2] + p[3] < -radius) {
				return false;
			}
		}
		return true;
	}

	@Override
	public float intersectDistance(Camera2 ray) {
		Vector32 origin = ray.getPosition();
		Vector32 dir = ray.getTarget().copy();
		dir.normalize();
		float ox = origin.x - center[0], oy = origin.y - center[1], oz = origin.z - center[2];
		float b = ox * dir.x + oy * dir.y + oz * dir.z;
		float c = ox * ox + oy * oy + oz * oz - radius * radius;
		float d = b * b - c;
		if (d < 0) {
			return -1f;
		}
		// The nearer root comes first. If it lies behind the origin, meaning the origin is inside
		// the sphere, the far root is returned. -1 means the ray misses.
		float t = -b - (float) Math.sqrt(d);
		return t >= 0 ? t : -b + (float) Math.sqrt(d);
	}
}
