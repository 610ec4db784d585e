/*
 * Mutable pair of floats; the string constructor parses the first two entries.
 */
package unnamed;

public class Vector2 {

	public float x;
	public float y;
	
	public Vector2() {}
	
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * 
	 * @param values cannot be null
	 */
	public Vector2(String[] values) {
		// Float.parseFloat throws NumberFormatException on text that is not a number.
		this.x = Float.parseFloat(values[0]);
		this.y = Float.parseFloat(values[1]);
	}
}
