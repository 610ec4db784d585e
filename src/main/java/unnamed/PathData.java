/*
 * Holds the fixed waypoint data walked by KingWalker: eight paths of x, y, z points, all at y
 * 0.18, and an order that joins them into one closed loop. Paths 0 to 3 run outward along +x, +z,
 * -x and -z and then come back. Paths 4 to 7 are short connectors near the origin between
 * neighbouring outbound paths.
 */
package unnamed;

public class PathData {
    private float [][][] paths;
    private int [] order;

    PathData() {
        // This path runs from (3.75, -0.30) out to x 13.25, turns, and returns on the other side
        // of the x axis at z 0.30.
        float [][] path0 = {
                {3.75f, 0.18f, -0.30f},
                {10.75f, 0.18f, -0.50f},
                {11.50f, 0.18f, -1.25f},
                {12.50f, 0.18f, -1.25f},
                {13.25f, 0.18f, -0.50f},
                {13.25f, 0.18f, 0.50f},
                {12.50f, 0.18f, 1.25f},
                {11.50f, 0.18f, 1.25f},
                {10.75f, 0.18f, 0.50f},
                {3.75f, 0.18f, 0.30f},
        };

        float [][] path1 = {
                {0.30f, 0.18f, 3.75f},
                {1.00f, 0.18f, 15.00f},
                {0.50f, 0.18f, 16.50f},
                {-0.50f, 0.18f, 16.50f},
                {-1.00f, 0.18f, 15.00f},
                {-0.30f, 0.18f, 3.75f},
        };

        float [][] path2 = {
                {-3.75f, 0.18f, 0.30f},
                {-15.00f, 0.18f, 1.00f},
                {-16.50f, 0.18f, 0.50f},
                {-16.50f, 0.18f, -0.50f},
                {-15.00f, 0.18f, -1.00f},
                {-3.75f, 0.18f, -0.30f},
        };

        float [][] path3 = {
                {-0.30f, 0.18f, -3.75f},
                {-1.00f, 0.18f, -9.00f},
                {-0.50f, 0.18f, -10.00f},
                {0.50f, 0.18f, -10.00f},
                {1.00f, 0.18f, -9.00f},
                {0.30f, 0.18f, -3.75f},
        };

        // This path connects path0's end to path1's start.
        float [][] path4 = {
                {3.75f, 0.18f, 0.30f},
                {3.10f, 0.18f, 2.50f},
                {2.50f, 0.18f, 3.10f},
                {0.30f, 0.18f, 3.75f},
        };

        float [][] path5 = {
                {-0.30f, 0.18f, 3.75f},
                {-2.50f, 0.18f, 3.10f},
                {-3.10f, 0.18f, 2.50f},
                {-3.75f, 0.18f, 0.30f},
        };
        
        float [][] path6 = {
                {-3.75f, 0.18f, -0.30f},
                {-3.10f, 0.18f, -2.50f},
                {-2.50f, 0.18f, -3.10f},
                {-0.30f, 0.18f, -3.75f},
        };
        
        float [][] path7 = {
                {0.30f, 0.18f, -3.75f},
                {2.50f, 0.18f, -3.10f},
                {3.10f, 0.18f, -2.50f},
                {3.75f, 0.18f, -0.30f},
        };

        // The index in this array is the path number that order refers to.
        paths = new float[8][][];

        paths[0] = path0;
        paths[1] = path1;
        paths[2] = path2;
        paths[3] = path3;
        paths[4] = path4;
        paths[5] = path5;
        paths[6] = path6;
        paths[7] = path7;

        // The order 0, 4, 1, 5, 2, 6, 3, 7 links each path's last point to the next path's first.
        // For example, path0 ends at (3.75, 0.18, 0.30) where path4 starts, and path7 ends at
        // path0's start. KingWalker relies on this when it skips waypoint 0 of each new path.
        order = new int[] {0, 4, 1, 5, 2, 6, 3, 7};
    }

    public float [][][] getPaths() {
        return paths;
    }

    public int [] getOrder() {
        return order;
    }
}
