package unnamed;

import java.io.Serializable;

/**
 * Geometry read from a skeleton file. count is kept apart from indices.length: SkeletonModel
 * uses it as its bone count, while the material uses indices.length.
 */
public class MeshData implements Serializable
{
    private static final long serialVersionUID = 885131278124651L;
    private float[] vertices;
    private float[] texCoords;
    private float[] normals;
    private char[] indices;
    private int count;

    public MeshData (float[] vertices, float[] texCoords, float[] normals, char[] indices, int count)
    {
        this.texCoords = texCoords;
        this.vertices  = vertices;
        this.normals   = normals;
        this.indices   = indices;
        this.count     = count;
    }

    public float[] getVertices()
    {
        return vertices;
    }

    public float[] getTexCoords()
    {
        return texCoords;
    }

    public float[] getNormals()
    {
        return normals;
    }

    public char[] getIndices()
    {
        return indices;
    }

    public int getCount()
    {
        return count;
    }
}
