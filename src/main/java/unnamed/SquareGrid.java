package unnamed;

import android.util.Log;

/**
 * Grid identifiers are linear, beginning with first row
 *
 *  0  1  2  3  4
 *  5  6  7  8  9
 * 10 11 12 13 14
 * 15 16 17 18 19
 * 20 21 22 23 24
 *
 * Map coordinates begin at the centre of the map, and their values are multiples of the value of "squareSize."
 */

public class SquareGrid
{

    public SquareGrid()
    {
    }

    // Rows of varying lengths; the second set is used for map size 15, the third for 9, the first otherwise
    private static int[][] rowLengths = {{2, 3, 4, 5, 6, 7, 7, 6, 5, 4, 3, 2}, {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2}, {2, 3, 4, 5, 6, 7, 8, 9, 9, 8, 7, 6, 5, 4, 3, 2}};

    /**
     * Get local coordinates for a particular square, with the row on x and the negated column on z.
     * @param square index
     * @param mapSize number of squares per side
     * @param squareSize size of one square
     * @return local coordinates for square, or null if the square is outside the map
     */
    public static Vector32 gridPositionNegZ(int square, int mapSize, float squareSize)
    {
        Vector32 localCoords = null;

        if (square > -1 && square < mapSize * mapSize)
        {
            localCoords = new Vector32();

            // The (mapSize - 1) / 2 offset uses integer math, so odd sizes centre on the middle
            // square. For mapSize 5, square 8 (row 1, column 3) gives x = -squareSize and z =
            // -squareSize.
            float xy = (square % mapSize - (mapSize - 1) / 2) * squareSize;
            localCoords.x = (square / mapSize - (mapSize - 1) / 2) * squareSize;
            localCoords.y = 0;
            localCoords.z = -xy;
        }
        else
        {
            Log.v("PositionUpdater", "CountCoords: square number exceeds map size.");
        }

        return localCoords;
    }

        /**
         * Get local coordinates for a particular square.
         * @param square index
         * @param mapSize number of squares per side
         * @param squareSize size of one square
         * @return local coordinates for square, or null if the square is outside the map
         */
    public static Vector32 gridPosition(int square, int mapSize, float squareSize)
    {
        Vector32 localCoords = null;

        if (square > -1 && square < mapSize * mapSize)
        {
            localCoords = new Vector32();

            // For mapSize 5, square 7 is column 2, row 1, so x = 0 and z = -squareSize. Even sizes
            // truncate the offset, so size 4 puts columns at -1 to 2.
            float x = (square % mapSize - (mapSize - 1) / 2) * squareSize;
            float z = (square / mapSize - (mapSize - 1) / 2) * squareSize;


            localCoords.x = x;
            localCoords.y = 0;
            localCoords.z = z;

        }
        else
        {
            Log.v("PositionUpdater", "CountCoords: square number exceeds map size.");
        }
        return localCoords;
    }


    /**
     * The inverse of gridPosition for odd sizes. With mapSize 5 and squareSize 1, point (0, 0, -1)
     * gives 1 * 5 + 2 = 7. No range check is made, and the cast truncates toward zero.
     */
    public static int gridIndex(Vector32 point, int mapSize, float squareSize)
    {
        return (int) ((point.z / squareSize + ((float) mapSize - 1) / 2.0f) * mapSize + (point.x / squareSize + ((float) mapSize - 1) / 2.0f));
    }


    /**
     * Sums 0 + 1 + ... + columnIndex, where columnIndex counts from the right, then adds one
     * rowLengths entry per earlier row. For mapSize 9, square 10: columnIndex 7 gives 28, plus
     * rowLengths[2][7] = 9, for 37.
     */
    public static int cumulativeRowOffset(int square, int mapSize)
    {
        int totalLength = 0;

        int row = square / mapSize;

        int columnIndex = (mapSize - 1) - (square - (row * mapSize));
        int indexBuilder=0;

        for(int i =0;i<=columnIndex;i++)
        {
            totalLength += i;

        }

        for (int index_skip = 0; index_skip < row; index_skip++)
        {
            int map_dimensions = 0;

            if (mapSize == 15)
            {
                map_dimensions = 1;
            }
            if (mapSize == 9)
            {
                map_dimensions = 2;
            }

            // columnIndex + row - 1 must stay inside the set: at most 15 for size 9, 27 for size
            // 15, and 11 otherwise, which fits size 7.
            totalLength += rowLengths[map_dimensions][columnIndex + indexBuilder];

            indexBuilder++;

        }

        return totalLength;
    }
}
