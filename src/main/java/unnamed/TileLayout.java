/*
 * Fills a shared static table of 49 board positions given in multiples of the tile size, all at
 * the given height except entry 24, which sits at the centre three units higher. The constructor
 * must run before getPosition, which returns the stored object itself rather than a copy. Building
 * a second instance replaces the table for every caller.
 */
package unnamed;

// fixed tile positions of the board
public class TileLayout
{
	/**
	 * Static, so it holds the table of whichever instance was built last.
	 */
	private static PointRotationY[] positions; // 49 positions
	public TileLayout(float TILE_SIZE, float verticalPlacement)
	{
		// Entries are not in grid order, and X and Z run from -5 to 5 tile sizes; with TILE_SIZE
		// 3, entry 0 lies at X -12, Z 12.
		positions = new PointRotationY[49];
	
		positions[0] = new PointRotationY(-4*TILE_SIZE,verticalPlacement,4*TILE_SIZE,0);
	
		positions[1] = new PointRotationY(-5*TILE_SIZE,verticalPlacement,3*TILE_SIZE,0);
		positions[2] = new PointRotationY(-5*TILE_SIZE,verticalPlacement,1*TILE_SIZE,0);
	
		// Entries 3, 10 and 17 lie on the Z 0 line at X of 4, 3 and 2 tile sizes.
		positions[3] = new PointRotationY(4*TILE_SIZE,verticalPlacement,0*TILE_SIZE,0);
	
		positions[4] = new PointRotationY(-5*TILE_SIZE,verticalPlacement,-2*TILE_SIZE,0);
	
		positions[5] = new PointRotationY(-3*TILE_SIZE,verticalPlacement,-2*TILE_SIZE,0);
		positions[6] = new PointRotationY(-4*TILE_SIZE,verticalPlacement,-4*TILE_SIZE,0);
	
		positions[7] = new PointRotationY(-3*TILE_SIZE,verticalPlacement,5*TILE_SIZE,0);
		positions[8] = new PointRotationY(-4*TILE_SIZE,verticalPlacement,3*TILE_SIZE,0);
		positions[9] = new PointRotationY(-3*TILE_SIZE,verticalPlacement,1*TILE_SIZE,0);
		positions[10] = new PointRotationY(3*TILE_SIZE,verticalPlacement,0*TILE_SIZE,0);
	
		positions[11] = new PointRotationY(-4*TILE_SIZE,verticalPlacement,-1*TILE_SIZE,0);
		positions[12] = new PointRotationY(-2*TILE_SIZE,verticalPlacement,-3*TILE_SIZE,0);
		positions[13] = new PointRotationY(-3*TILE_SIZE,verticalPlacement,-4*TILE_SIZE,0);
		positions[14] = new PointRotationY(-1*TILE_SIZE,verticalPlacement,5*TILE_SIZE,0);
	
		positions[15] = new PointRotationY(-1*TILE_SIZE,verticalPlacement,3*TILE_SIZE,0);
		positions[16] = new PointRotationY(-1*TILE_SIZE,verticalPlacement,2*TILE_SIZE,0);
	
		positions[17] = new PointRotationY(2*TILE_SIZE,verticalPlacement,0*TILE_SIZE,0);
		positions[18] = new PointRotationY(-2*TILE_SIZE,verticalPlacement,-1*TILE_SIZE,0);
		positions[19] = new PointRotationY(-2*TILE_SIZE,verticalPlacement,-2*TILE_SIZE,0);
		positions[20] = new PointRotationY(-1*TILE_SIZE,verticalPlacement,-4*TILE_SIZE,0);
	
		positions[21] = new PointRotationY(0*TILE_SIZE,verticalPlacement,4*TILE_SIZE,0);
		positions[22] = new PointRotationY(0*TILE_SIZE,verticalPlacement,3*TILE_SIZE,0);
		positions[23] = new PointRotationY(0*TILE_SIZE,verticalPlacement,2*TILE_SIZE,0);
		// The centre entry adds a fixed 3 to the height rather than a multiple of TILE_SIZE, with
		// X and Z at 0.
		positions[24] = new PointRotationY(0,verticalPlacement + 3,0,0);
		positions[25] = new PointRotationY(-1*TILE_SIZE,verticalPlacement,-2*TILE_SIZE,0);
	
		positions[26] = new PointRotationY(1*TILE_SIZE,verticalPlacement,-4*TILE_SIZE,0);
	
		positions[27] = new PointRotationY(1*TILE_SIZE,verticalPlacement,-5*TILE_SIZE,0);
		positions[28] = new PointRotationY(2*TILE_SIZE,verticalPlacement,5*TILE_SIZE,0);
		positions[29] = new PointRotationY(1*TILE_SIZE,verticalPlacement,3*TILE_SIZE,0);
		positions[30] = new PointRotationY(1*TILE_SIZE,verticalPlacement,2*TILE_SIZE,0);
		positions[31] = new PointRotationY(2*TILE_SIZE,verticalPlacement,1*TILE_SIZE,0);
		positions[32] = new PointRotationY(2*TILE_SIZE,verticalPlacement,-1*TILE_SIZE,0);
		positions[33] = new PointRotationY(1*TILE_SIZE,verticalPlacement,-3*TILE_SIZE,0);
		positions[34] = new PointRotationY(2*TILE_SIZE,verticalPlacement,-4*TILE_SIZE,0);
	
		positions[35] = new PointRotationY(3*TILE_SIZE,verticalPlacement,4*TILE_SIZE,0);
		positions[36] = new PointRotationY(2*TILE_SIZE,verticalPlacement,3*TILE_SIZE,0);
		positions[37] = new PointRotationY(4*TILE_SIZE,verticalPlacement,2*TILE_SIZE,0);
		positions[38] = new PointRotationY(3*TILE_SIZE,verticalPlacement,1*TILE_SIZE,0);
		positions[39] = new PointRotationY(3*TILE_SIZE,verticalPlacement,-2*TILE_SIZE,0);
		positions[40] = new PointRotationY(3*TILE_SIZE,verticalPlacement,-3*TILE_SIZE,0);
		positions[41] = new PointRotationY(3*TILE_SIZE,verticalPlacement,-5*TILE_SIZE,0);
	
		positions[42] = new PointRotationY(4*TILE_SIZE,verticalPlacement,4*TILE_SIZE,0);
		positions[43] = new PointRotationY(4*TILE_SIZE,verticalPlacement,3*TILE_SIZE,0);
	
		positions[44] = new PointRotationY(5*TILE_SIZE,verticalPlacement,2*TILE_SIZE,0);
		positions[45] = new PointRotationY(4*TILE_SIZE,verticalPlacement,-1*TILE_SIZE,0);
		positions[46] = new PointRotationY(4*TILE_SIZE,verticalPlacement,-2*TILE_SIZE,0);
	
		positions[47] = new PointRotationY(5*TILE_SIZE,verticalPlacement,-3*TILE_SIZE,0);
	
		positions[48] = new PointRotationY(4*TILE_SIZE,verticalPlacement,-4*TILE_SIZE,0);
	}
	
	public static PointRotationY getPosition(int index)
	{
		// Only Java's own checks apply: an index outside 0 to 48 throws
		// ArrayIndexOutOfBoundsException, and a call before any constructor has run throws
		// NullPointerException.
		return positions[index]; 
	}
}
