/*
 * Stores a position and one heading about the Y axis as four floats x, y, z, heading, plus a
 * three-element scale. Setters mark the transform dirty. getMatrix then rebuilds the 4x4 model
 * matrix as translation, Y rotation and scale, and clears the flag. A separate 3x3 Y rotation
 * matrix is built only by updateRotation or computeRotationY. Any request to read, set or add
 * rotation on the X or Z axis throws IllegalArgumentException.
 */
package unnamed;

import android.opengl.Matrix;

/**
 * Transform holding a position and a rotation around the Y axis in a single vector,
 * so it can be copied with a single copy operation.
 *
 */
public class PointRotationY implements Transform{

	/**
	 * rotationMatrix stays null until updateRotation or computeRotationY runs.
	 */
	private float[] values, matrix, scale, rotationMatrix;
	private boolean dirty;
	
	public PointRotationY(float x, float y, float z, float heading) {
		
		this.matrix = new float[16];
		this.scale = new float[]{1f, 1f, 1f};
		this.dirty = true;
		this.values = new float[4];
	
		this.values[0] = x;
		this.values[1] = y;
		this.values[2] = z;
		this.values[3] = heading;
	}

	@Override
	public float[] getValues() {
		// Returns the live array; edits through it leave the dirty flag unchanged.
		return values;
	}

	@Override
	public float[] getValuesDirty(boolean dirty) {
		this.dirty = dirty;
		return values;
	}

	@Override
	public float getPosition(Axis axis) {
		return values[axis.getValue()];
	}

	@Override
	public float getRotation(Axis axis) {
		
		if(axis != Axis.Y)
			throw new IllegalArgumentException("Only Y rotations are allowed for PointRotationY class.");
		
		return values[3];
	}
	
	@Override
	public void setPosition(Axis axis, float value) {
		this.values[axis.getValue()] = value;
		this.dirty = true;
	}

	@Override
	public void setValues(float[] values) {
		// Copies into the existing array, so more than four values throws
		// IndexOutOfBoundsException.
		System.arraycopy(values, 0, this.values, 0, values.length);
		this.dirty = true;
	}
	
	public void setValues(float x, float y, float z, float heading) {
		this.values[0] = x;
		this.values[1] = y;
		this.values[2] = z;
		this.values[3] = heading;
		this.dirty = true;
	}

	@Override
	public void setRotation(Axis axis, float value) {
		if(axis != Axis.Y)
			throw new IllegalArgumentException("Only Y rotations are allowed int PointRotationY");
		
		this.values[3] = value;
		this.dirty = true;
	}

	@Override
	public void setPosition(float x, float y, float z) {
		this.values[0] = x;
		this.values[1] = y;
		this.values[2] = z;
		this.dirty = true;
	}
	
	@Override
	public void setScale(float x, float y, float z) {
		// Replaces the scale array rather than writing into it.
		this.scale = new float[3];
		this.scale[0] = x;
		this.scale[1] = y;
		this.scale[2] = z;
		this.dirty = true;
	}
	
	public void setScale(float scale) {
		this.scale = new float[3];
		this.scale[0] = scale;
		this.scale[1] = scale;
		this.scale[2] = scale;
		this.dirty = true;
	}

	/**
	 * Recomputes the Y rotation matrix from the current heading.
	 */
	@Override
	public void updateRotation() {
		computeRotationY(values[3]);
	}

	@Override
	public void computeRotationY(float angle) {
		// Row-major 3x3 rotation about Y from degrees; 90 degrees puts 1 at index 2 and -1 at
		// index 6.
		this.rotationMatrix = new float[]{
				 (float)Math.cos(3.141592653f / 180f * angle),  0f, (float)Math.sin(3.141592653f / 180f * angle),
			     0f, 1f, 0f,
		         (float)-Math.sin(3.141592653f / 180f * angle), 0f, (float)Math.cos(3.141592653f / 180f * angle)
		    };
	}

	@Override
	public float[] getRotationMatrix() {
		return rotationMatrix;
	}

	@Override
	public float[] getMatrix() {
		
		if(dirty){
			//reduce all rotation-related values ranging over -360 and above 360 degrees

			if(values[3] >= 360){
				// Single wrap step: 400 becomes 40 and -400 becomes -40.
				values[3] -= 360;
			}
			if(values[3] <= -360){
				values[3] += 360;
			}
			
			// apply transformations to prepare a matrix
			Matrix.setIdentityM(matrix, 0);
			Matrix.translateM(matrix, 0, values[0], values[1], values[2]);
			// A zero heading skips the rotateM call, leaving translation only.
			if(values[3] != 0f)
			    Matrix.rotateM(matrix, 0, values[3], 0, 1f, 0);
			    
			// Cleared here, so later calls return the cached matrix until a setter marks it dirty
			// again.
			dirty = false;
			
			if(scale != null)
				if(scale[0] != 1f || scale[1] != 1f || scale[2] != 1f)
					Matrix.scaleM(matrix, 0, scale[0], scale[1], scale[2]);
		}
		
		return matrix;
	}

	/**
	 * Copies all values from given transform
	 */
	@Override
	public void copyFrom(Transform from) {
		dirty = true;
		// Takes the source's first four values; from an EulerTransform the fourth is its X
		// rotation, which lands here as the heading.
		System.arraycopy(from.getValues(), 0, values, 0, 4);
	}
	
	/**
     * Copies values from given float array
     */
    public void copyValues(float from[]) {
    	dirty = true;
    	// A source longer than four elements throws IndexOutOfBoundsException.
    	System.arraycopy(from, 0, values, 0, from.length);
    }

	@Override
	public float getScale(Axis axis) {
		return scale[axis.getValue()];
	}

	@Override
	public void setScale(Axis axis, float value) {
		this.scale[axis.getValue()] = value;
		this.dirty = true;
	}

	@Override
	public void translate(Axis axis, float amount) {
		this.values[axis.getValue()] += amount;
		this.dirty = true;
	}
	
	@Override
	public void rotate(Axis axis, float amount) {
		if(axis != Axis.Y)
			throw new IllegalArgumentException("Only Y rotations are allowed in PointRotationY class");
		this.values[3] += amount;
		this.dirty = true;
	}
}
