/*
 * Common contract for model transforms. Callers can read and change position, rotation and scale
 * per axis, copy the raw values array between transforms, and get a 4x4 model matrix from
 * getMatrix.
 */
package unnamed;

public interface Transform {

	public float getPosition(Axis axis);

	public void setScale(float scale);

	public void setPosition(float x, float y, float z);

	public void copyFrom(Transform from);

	public void setPosition(Axis axis, float value);

	public void setValues(float[] floats);

	/**
	 * In both implementations, sets the dirty flag to the argument and returns the backing values
	 * array.
	 */
	public float[] getValuesDirty(boolean dirty);

	public float getRotation(Axis axis);

	public void setScale(float scalex, float scaley, float scalez);

	public void setRotation(Axis axis, float value);

	public void copyValues(float[] from);

	public float[] getRotationMatrix();

	public float getScale(Axis axis);

	public void computeRotationY(float angle);

	public void translate(Axis axis, float value);

	/**
	 * Returns a cached matrix that both implementations rebuild only while dirty.
	 */
	public float[] getMatrix();

	public void rotate(Axis axis, float value);

	public float[] getValues();

	public void setScale(Axis axis, float value);

	public void updateRotation();

}
