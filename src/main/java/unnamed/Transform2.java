/*
 * Pairs a rotation with a translation and packs both into seven floats.
 */
package unnamed;

public class Transform2 {
    public Quaternion rotation;
    public Vector32 translation;

    public Transform2(){
        rotation = new Quaternion();
        translation = new Vector32();
    }

    /**
     * Keeps the given objects themselves, not copies.
     */
    public Transform2(Quaternion r, Vector32 t){
        this.rotation = r;
        this.translation = t;
    }

    /**
     * The order is rotation x, y, z, w, then translation x, y, z.
     */
    public float[] toArray(){
        return new float[] {
                rotation.x, rotation.y, rotation.z, rotation.w,
                translation.x, translation.y, translation.z
        };
    }
}
