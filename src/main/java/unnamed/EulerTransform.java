/*
 * Holds a position and three Euler rotations in degrees in one six-element array laid out as x, y,
 * z, X rotation, Y rotation, Z rotation, plus a separate three-element scale. Setters write into
 * that array and raise the dirty flag; getMatrix rebuilds the 4x4 model matrix with
 * android.opengl.Matrix while the flag is set. The matrix is built as translation, then the three
 * rotations in the sequence chosen by order, then scale. The flag is cleared only by calling
 * getValuesDirty(false). The per-axis 3x3 rotation matrices are separate, built only on demand by
 * the compute methods.
 */
package unnamed;

import android.opengl.Matrix;

/**
 * Transform with position and rotation values stored in a single vector.
 *
 */
public class EulerTransform implements Transform{

	/**
	 * values holds position then rotation; the rotation arrays stay null until their compute
	 * method runs.
	 */
	private float[] values, scale, rotationX, rotationY, rotationZ;
	private boolean dirty;
	public float matrix[];
	/**
	 * Public, so callers may change the rotation sequence; set the dirty flag afterwards for it to
	 * take effect.
	 */
	public RotationOrder order;
	
	public EulerTransform() {
		this.order = RotationOrder.XYZ;
		this.dirty = true;
		this.matrix= new float[16];
		this.values = new float[6];
		this.scale = new float[]{1f, 1f, 1f};
		for(int i = 0;i< values.length;i++) {
			values[i] = 0f;
		}
	}
	
	public EulerTransform(float x, float y, float z, float heading, float pitch, float roll) {
		this.order = RotationOrder.XYZ;
		this.values = new float[]{x,y,z,heading,pitch, roll};
		this.scale = new float[]{1f, 1f, 1f};
		this.dirty = true;
		this.matrix= new float[16];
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
		return values[axis.getValue() + 3];
	}
	
	@Override
	public void setValues(float[] values) {
		// Keeps the caller's array itself, so later edits to that array change this transform.
		this.values = values;
		this.dirty = true;
	}
	
	@Override
	public void setPosition(float x, float y, float z) {
		this.values[0] = x;
		this.values[1] = y;
		this.values[2] = z;
	}
	
	public void setValues(float x, float y, float z, float heading, float pitch, float roll) {
		this.values = new float[]{x, y, z, heading, pitch, roll};
		this.dirty = true;
	}

	@Override
	public void setPosition(Axis axis, float value) {
		this.values[axis.getValue()] = value;
		this.dirty = true;
	}

	@Override
	public void setRotation(Axis axis, float value) {
		this.values[axis.getValue() + 3] = value;
		this.dirty = true;
	}
	
	@Override
	public void setScale(float x, float y, float z) {
		this.scale[0] = x;
		this.scale[1] = y;
		this.scale[2] = z;
		this.dirty = true;
	}
	
	public void setScale(float scale) {
		this.scale[0] = scale;
		this.scale[1] = scale;
		this.scale[2] = scale;
		this.dirty = true;
	}

	@Override
	public void translate(Axis axis, float amount) {
		this.values[axis.getValue()] += amount;
		this.dirty = true;
	}
	
	@Override
	public void rotate(Axis axis, float amount) {
		this.values[axis.getValue() + 3] += amount;
		this.dirty = true;
	}

	/**
	 * Builds a row-major 3x3 rotation from degrees; 90 degrees gives cos 0 and sin 1.
	 */
	public void computeRotationX(float angle) {
		this.rotationX = new float[]{
		            1f,                  0f, 				 0f,
		            0f,  (float)Math.cos(3.141592654f / 180f * angle), (float)-Math.sin(3.141592654f / 180f * angle),
		            0f, (float)Math.sin(3.141592654f / 180f * angle),  (float)Math.cos(3.141592654f / 180f * angle)
		    };
	}

	public float[] getRotationMatrixX() {
		return rotationX;
	}
	
	@Override
	public void computeRotationY(float angle) {
		this.rotationY = new float[]{
				 (float)Math.cos(3.141592654f / 180f * angle),  0f, (float)Math.sin(3.141592654f / 180f * angle),
			     0f, 1f, 0f,
		         (float)-Math.sin(3.141592654f / 180f * angle), 0f, (float)Math.cos(3.141592654f / 180f * angle)
		    };
	}
	
	/**
	 * Returns the Y rotation matrix, which is null until computeRotationY has run.
	 */
	@Override
	public float[] getRotationMatrix() {
		return rotationY;
	}

	public void computeRotationZ(float angle) {
		this.rotationZ = new float[]{
	            (float)Math.cos(3.141592654f / 180f * angle), (float)-Math.sin(3.141592654f / 180f * angle), 0f,
	            (float)Math.sin(3.141592654f / 180f * angle),  (float)Math.cos(3.141592654f / 180f * angle), 0f,
	            0f, 0f, 1f
	    };
	}

	public float[] getRotationMatrixZ() {
		return rotationZ;
	}

	/**
	 * Multiplies each point (x, y, z triple) in place by the given 3x3 rotation matrix.
	 */
	public float[] applyRotation(float rotation[], float points[]){
		
		// points must hold whole x, y, z triples; a trailing partial triple throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < points.length; i+=3){
			
			float x = points[i], y = points[i+1], z = points[i+2];
			// rotation is read row-major: each output component is the dot product of one row with
			// the original point.
			points[i] = x * rotation[0] + y * rotation[1] + z * rotation[2];
			points[i+1] = x * rotation[3] + y * rotation[4] + z * rotation[5];
			points[i+2] = x * rotation[6] + y * rotation[7] + z * rotation[8];
		
		}
		
		return points;
	}
	

	@Override
	public float[] getMatrix() {		
		
		if(dirty){
			//reduce all rotation-related values ranging over -360 and above 360 degrees
			for(int i = 3; i<6; i++){
				// One wrap step per call: 370 becomes 10 and -370 becomes -10, but 725 only drops
				// to 365.
				if(values[i] >= 360){
					values[i] -= 360;
				}
				if(values[i] <= -360){
					values[i] += 360;
				}
			}
			
			// apply transformations in given order to prepare a matrix

			Matrix.setIdentityM(matrix, 0);
			
			// rotateM post-multiplies, so with XYZ the matrix is T·Rx·Ry·Rz and a vertex is turned
			// about Z first, then Y, then X, then moved.
			Matrix.translateM(matrix, 0, values[0], values[1], values[2]);
			
			switch(order){
			case XYZ:
				Matrix.rotateM(matrix, 0, values[3], 1f, 0, 0);
			    Matrix.rotateM(matrix, 0, values[4], 0, 1f, 0);
			    Matrix.rotateM(matrix, 0, values[5], 0, 0, 1f);
			    break;
			case XZY:
				Matrix.rotateM(matrix, 0, values[3], 1f, 0, 0);
				Matrix.rotateM(matrix, 0, values[5], 0, 0, 1f);
			    Matrix.rotateM(matrix, 0, values[4], 0, 1f, 0);
			    break;
			case YXZ:
				Matrix.rotateM(matrix, 0, values[4], 0, 1f, 0);
			    Matrix.rotateM(matrix, 0, values[3], 1f, 0, 0);
			    Matrix.rotateM(matrix, 0, values[5], 0, 0, 1f);
			    break;
			case YZX:
				Matrix.rotateM(matrix, 0, values[4], 0, 1f, 0);
			    Matrix.rotateM(matrix, 0, values[5], 0, 0, 1f);
				Matrix.rotateM(matrix, 0, values[3], 1f, 0, 0);
			    break;
			case ZYX:
				Matrix.rotateM(matrix, 0, values[5], 0, 0, 1f);
			    Matrix.rotateM(matrix, 0, values[4], 0, 1f, 0);
				Matrix.rotateM(matrix, 0, values[3], 1f, 0, 0);
			    break;
			case ZXY:
				Matrix.rotateM(matrix, 0, values[5], 0, 0, 1f);
				Matrix.rotateM(matrix, 0, values[3], 1f, 0, 0);
			    Matrix.rotateM(matrix, 0, values[4], 0, 1f, 0);
			    
			    break;
			default: //XYZ by default
				Matrix.rotateM(matrix, 0, values[3], 1f, 0, 0);
			    Matrix.rotateM(matrix, 0, values[4], 0, 1f, 0);
			    Matrix.rotateM(matrix, 0, values[5], 0, 0, 1f);
			    break;
			}
			    
			// Scaling is applied last, so it acts on the vertex before the rotations.
			if(scale[0] != 1f || scale[1] != 1f || scale[2] != 1f)
				Matrix.scaleM(matrix, 0, scale[0], scale[1], scale[2]);
		}
		
		return matrix;
	}
	
	/**
	 * Returns the position and rotation values
	 */
	@Override
	public float[] getValues() {
		// Returns the live array; writing through it does not set the dirty flag.
		return values;
	}
	
	/**
	 * Copies the first four values from given transform
	 */
	public void copyFrom(Transform from) {
		// Copies x, y, z and the X rotation only.
		System.arraycopy(from.getValues(), 0, values, 0, 4);
	}
	
	/**
	 * Copies values from given float array
	 */
	public void copyValues(float from[]) {
		// A source longer than six elements throws IndexOutOfBoundsException.
		System.arraycopy(from, 0, values, 0, from.length);
	}

	/**
	 * Does nothing here.
	 */
	@Override
	public void updateRotation() {
		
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
}
