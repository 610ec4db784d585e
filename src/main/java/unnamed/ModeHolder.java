/*
 * Defines byte codes 0, 1 and -1 and a mode that implementers store and report.
 */
package unnamed;

public interface ModeHolder {
	public static final byte MODE_NONE = 0;
	public static final byte MODE_PRIMARY = 1;
	public static final byte MODE_INVERSE = -1;
	
	public void setMode(byte mode);
	public byte getMode();
}
