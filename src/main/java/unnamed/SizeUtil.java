/*
 * Rounds sizes up to powers of two.
 */
package unnamed;

/**
 * Texture size helpers.
 */
public class SizeUtil {

	/**
	 * The smallest power of two not below n (1 for n <= 1).
	 */
	public static int nextPowerOfTwo(int n) {
		int p = 1;
		// Example: n = 5 doubles p through 2 and 4 to 8.
		while (p < n) {
			p <<= 1;
		}
		return p;
	}
}
