/*
 * Names the three axes and maps each to an array index.
 */
package unnamed;

public enum Axis {
	X(0), Y(1), Z(2);
	
	private int value = 0;
	
	private Axis(int value) {
		// X, Y and Z store 0, 1 and 2, the offsets transforms use.
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
