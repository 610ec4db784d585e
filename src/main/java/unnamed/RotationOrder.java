/*
 * Lists the six axis orders for composing rotations, each with a fixed index.
 */
package unnamed;

public enum RotationOrder {
    XYZ(0),
    XZY(1),
    ZXY(2),
    ZYX(3),
    YZX(4),
    YXZ(5);

    private int index = 0;

    RotationOrder(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

}
