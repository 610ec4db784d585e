/*
 * Mutable 3D float vector. Instance methods change the vector in place, while static helpers
 * return new vectors. transform and writeTranslation treat a 16-float array as a column-major 4x4
 * matrix with translation at indices 12 to 14, the layout android.opengl.Matrix produces.
 */
package unnamed;

import java.io.Serializable;

public class Vector32 implements Serializable
{
	private static final long serialVersionUID = 885628124651L;

	public float x, y, z;
	
	public Object clone() throws CloneNotSupportedException{
		// Returns a new vector through copy rather than calling Object.clone, so no
		// CloneNotSupportedException arises.
		return copy();
	}
	
	public Vector32 ()
	{
		x = 0;
		y = 0;
		z = 0;
	}

	public Vector32 (float nx, float ny, float nz)
	{
		this.x = nx;
		this.y = ny;
		this.z = nz;
	}

	/**
	 * 
	 * @param values should be of size 3 (not null)
	 */
    public Vector32(String[] values) {
		this.x = Float.parseFloat(values[0]);
		this.y = Float.parseFloat(values[1]);
		this.z = Float.parseFloat(values[2]);
	} 
	
	public void set(final float nx, final float ny, final float nz) {
		this.x = nx;
	    this.y = ny;
		this.z = nz;
	}

	public void set(final Vector32 nrm) {
		x = nrm.x;
		y = nrm.y;
		z = nrm.z;
	}

	public void normalize(){
		float len = (float)Math.sqrt(x*x+y*y+z*z);
		// Zero length is skipped to avoid dividing by zero, and length 1 is already a unit vector.
		if(len != 0.0f && len != 1.0f){
			len = 1.0f/len;
			x *= len;
			y *= len;
			z *= len;
		}
	}
	
	public void add(Vector32 p){
		this.x += p.x;
		this.y += p.y;
		this.z += p.z;
	}
	
	public void subtract(Vector32 p){
		this.x -= p.x;
		this.y -= p.y;
		this.z -= p.z;
	}
	
	/**
	 * The boxed Float argument throws NullPointerException when null.
	 */
	public void scale(Float value){
		x *= value;
		y *= value;
		z *= value;
	}
	
	public float length(){
		return (float)(Math.sqrt(x*x + y*y + z*z));
	}
	
	public Vector32 copy(){
		return new Vector32(x, y, z);
	}
	
	/**
	 * Angle is in radians; rotateX(pi/2) turns (0, 1, 0) into about (0, 0, 1).
	 */
	public void rotateX(float a) {
		float cosa = (float)Math.cos( a );
		float sina = (float)Math.sin( a );
		
		// The snapshot keeps the old y for the z formula after y has been overwritten.
		Vector32 val = new Vector32(x, y, z);
		
		y = val.y * cosa  - val.z * sina;
		z = val.y * sina  + val.z * cosa;
	}

	public void rotateY(float a) {
		float cosa = (float)Math.cos( a );
		float sina = (float)Math.sin( a );
		
		Vector32 val = new Vector32(x, y , z);
		
		x = val.x * cosa  + val.z * sina;
		z =-val.x * sina  + val.z * cosa;
	}
	
	public void rotateZ(float a) {
		float cosa = (float)Math.cos( a );
		float sina = (float)Math.sin( a );
		
		Vector32 val = new Vector32(x, y, z);
		
		x = val.x * cosa  - val.y * sina;
		y = val.x * sina  + val.y * cosa;
	}
	
	public String toString()
	{
		return x + "," + y + "," + z;
	}
	
	public static Vector32 add( final Vector32 v1, final Vector32 v2 ) {
		return new Vector32( v1.x + v2.x, v1.y + v2.y, v1.z + v2.z );
	}
	
	public static Vector32 subtract( final Vector32 v1, final Vector32 v2 ){
		return new Vector32( v1.x - v2.x, v1.y - v2.y, v1.z - v2.z );
	}
	
	public static Vector32 multiply(final Vector32 v1, final Vector32 v2){
		return new Vector32(v1.x * v2.x, v1.y * v2.y, v1.z * v2.z);
	}

	public static Vector32 cross( final Vector32 v1, final Vector32 v2 ) {
		// Computes v2 × v1: v1 = (1,0,0), v2 = (0,1,0) gives (0, 0, -1).
		return new Vector32( v2.y*v1.z-v2.z*v1.y, v2.z*v1.x-v2.x*v1.z, v2.x*v1.y-v2.y*v1.x);
	}

	public static float dot( final Vector32 v1, final Vector32 v2 ) {
		return (v1.x * v2.x + v1.y * v2.y + v2.z*v1.z);
	}
	
	public static float distance(final Vector32 p1, final Vector32 p2){
		return (float) Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y)+(p1.z-p2.z)*(p1.z-p2.z));
	}
	
	/**
	 * Distance in the ground plane, ignoring y.
	 */
	public static float distanceXZ(final Vector32 p1, final Vector32 p2){
		return (float) Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.z-p2.z)*(p1.z-p2.z));
	}

	public float[] toArray() {
		return new float[]{x, y, z};
	}
	
	public void transform(float matrix[]) {
		// Treats the point as having w = 1 and does no perspective divide.
		float x_ = x*matrix[0] + y*matrix[4] + z*matrix[8] + matrix[12];
		float y_ = x*matrix[1] + y*matrix[5] + z*matrix[9] + matrix[13];
		float z_ = x*matrix[2] + y*matrix[6] + z*matrix[10] + matrix[14];
		
		this.x = x_;
		this.y = y_;
		this.z = z_;
	}
	
	public void writeTranslation(float target[]) {
		// Slots 12 to 14 are the translation column of a column-major 4x4 matrix.
		target[12] = x;
		target[13] = y;
		target[14] = z;
	}
}
