/*
 * Stores a rotation as a quaternion with real part w and vector part x, y, z, and converts it to
 * and from the rotation part of a 4x4 float array. The arithmetic methods change this object in
 * place and return nothing, except setIdentity, which returns this for chaining. No method
 * normalizes, so the length is whatever the arithmetic leaves, and toMatrix divides by it.
 */
package unnamed;

import java.io.Serializable;

public class Quaternion implements Serializable {
    private static final long serialVersionUID = 88522178124651L;

    public float w;
    public float x;
    public float y;
    public float z;

    public Quaternion(){
        this.w = 1;
        this.x = this.y = this.z = 0;
    }

    public Quaternion(float[] values){

    }

    /**
     * Takes w last, while set(float, float, float, float) takes w first.
     */
    public Quaternion(float x, float y, float z, float w){
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion setIdentity(){
        this.w = 1;
        this.x = this.y = this.z = 0;
        return this;
    }

    public Quaternion(Quaternion q){
        this();
        this.w = q.w;
        this.x = q.x;
        this.y = q.y;
        this.z = q.z;
    }

    public void set(Quaternion other){
        this.w = other.w;
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public void set(float w, float x, float y, float z){
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(Quaternion other){
        this.w += other.w;
        this.x += other.x;
        this.y += other.y;
        this.z += other.z;
    }

    public void sub(Quaternion other){
        this.w -= other.w;
        this.x -= other.x;
        this.y -= other.y;
        this.z -= other.z;
    }

    public void scale(float factor){
        this.w *= factor;
        this.x *= factor;
        this.y *= factor;
        this.z *= factor;
    }

    /**
     * Replaces this with the product this * b; the old components are copied first because each
     * new component needs all four. For example, x = 1 times y = 1 gives z = 1, and y times x
     * gives z = -1.
     */
    public void mul(Quaternion b){
        float qw = this.w, qx = this.x, qy = this.y, qz = this.z;
        this.w = qw * b.w - qx * b.x - qy * b.y - qz * b.z;
        this.x = qw * b.x + qx * b.w + qy * b.z - qz * b.y;
        this.y = qw * b.y + qy * b.w + qz * b.x - qx * b.z;
        this.z = qw * b.z + qz * b.w + qx * b.y - qy * b.x;
    }

    public float dot(Quaternion other){
        return w * other.w + x * other.x + y * other.y + z * other.z;
    }

    public float len2(){
        return w * w + x * x +y *y + z * z;
    }

    // Returns columns-major matrix
    public float[] toMatrix(float[] m){
        // Scaling by 2 / len2 lets a quaternion of any nonzero length give a pure rotation, and a
        // zero quaternion gives s = 0 and the identity. Only indices 0-2, 4-6 and 8-10 are
        // written, so m needs at least 11 entries and keeps its translation and last row. For w =
        // z = 0.7071, a 90-degree turn about z, the result is m[0] = 0, m[1] = 1, m[4] = -1 and
        // m[5] = 0, which takes x to y.
        float len2 = this.len2();
        float s = len2 > 0 ? 2.0f / len2 : 0.0f;
        float xs = x * s, ys = y * s, zs = z * s;
        float xx = x * xs, xy = x * ys, xz = x * zs, xw = w * xs;
        float yy = y * ys, yz = y * zs, yw = w * ys;
        float zz = z * zs, zw = w * zs;

        m[0] = 1 - (yy + zz);
        m[4] = xy - zw;
        m[8] = xz + yw;
        m[1] = xy + zw;
        m[5] = 1 - (xx + zz);
        m[9] = yz - xw;
        m[2] = xz - yw;
        m[6] = yz + xw;
        m[10] = 1 - (xx + yy);

        return m;
    }

    /**
     * Reads the diagonal at m[0], m[5] and m[10], a stride of 4. The identity gives trace 3 and S
     * = 2, so w = 1 and x = y = z = 0.
     */
    public void fromMatrix(float[] m){
        // check the diagonal
        float trace = m[0] + m[5] + m[10];

        // if the diagonal is positive
        if(trace > 0){
            float S = (float)Math.sqrt(trace + 1.0f);
            this.w = S * 0.5f;
            S = 0.5f / S;

            this.x = (m[9] - m[6]) * S;
            this.y = (m[2] - m[8]) * S;
            this.z = (m[4] - m[1]) * S;
        }
        else{ // if the diagonal is negative (or zero; this avoids sqrt by a negative number.)
            // When the trace is not positive, the largest diagonal entry picks i, and next gives
            // the other two axes in cyclic order, which keeps the sqrt argument positive for a
            // rotation matrix. For a half-turn about x, with diagonal (1, -1, -1), i = 0 and S =
            // 2, so x = 1 and w, y and z are 0.
            int[] next = new int[]{1, 2, 0};

            int i = 0;
            if (m[5] > m[0]) i = 1;
            if (m[10] > m[i * 4 + i]) i = 2;
            int j = next[i];
            int k = next[j];

            float S = (float)Math.sqrt(m[i * 4 + i] - m[j * 4 + j] - m[k * 4 + k] + 1.0f);

            // i, j and k are a permutation of 0, 1 and 2, so every slot is overwritten and the
            // starting values are never used.
            float[] xyz = new float[]{x, y, z};
            xyz[i] = 0.5f * S;
            S = 0.5f / S;

            this.w = (m[k * 4 + j] - m[j * 4 + k]) * S;
            xyz[j] = (m[j * 4 + i] + m[i * 4 + j]) * S;
            xyz[k] = (m[k * 4 + i] + m[i * 4 + k]) * S;

            this.x = xyz[0];
            this.y = xyz[1];
            this.z = xyz[2];
        }
    }

    @Override
    public String toString(){
        return "Quaternion w: " + w + ", x: " + x + ", y: " + y + ", z: " + z;
    }
}
