/*
 * Generates a sphere of the given radius centred on the origin, as stackCount+1 rings from the +Y
 * pole to the -Y pole. Each ring has sliceCount+1 vertices, so the seam vertex repeats with a
 * different u. build fills positions, unit normals, indices and texture coordinates, then passes
 * them to the mesh and material.
 */
package unnamed;

public class SphereMesh extends ModelNode
{
    private float radius;
    private int sliceCount;
    private int stackCount;

    private final float PI= 3.141592653589f;

    public SphereMesh(float _radius, int _sliceCount, int _stackCount)
    {
        radius = _radius;
        sliceCount = _sliceCount;
        stackCount = _stackCount;

        build();
    }

    protected void build() 
    {
        int num_vertices= ((sliceCount+1) * (stackCount+1));
        // The rings next to the poles get one triangle per slice and the inner rows get two,
        // giving 6*slices*(stacks-1); stackCount must be at least 2.
        int num_indices = ((sliceCount)   * (stackCount-1) * 6);

        float[] positions = new float[num_vertices * 3];
        float[] normals   = new float[num_vertices * 3];
        char[] indices  = new char [num_indices];

        int pos_index=0;
        int idx_index=0;

        for (int j=0; j<=stackCount; j++)
        {
            float acj = PI * ((float)j)/stackCount;
            
            // The stored y is -y, that is radius*cos, so ring 0 is the +Y pole. ring_radius is 0
            // at both poles, where all slice vertices coincide.
            float y = -radius * (float)Math.cos (acj);
            float ring_radius = radius* (float)Math.sin (acj);
            
            for (int i=0; i<=sliceCount; i++)
            {
                float aci = 2*PI * ((float)i)/sliceCount;
                
                float x = ring_radius * (float)Math.cos (aci);
                float z = ring_radius * (float)Math.sin (aci);
                
                // Make sure normal is normalized
                float len = 1f / (float)Math.sqrt (x*x + z*z + y*y);
                // Every point lies on the sphere, so len is 1/radius and each normal is the
                // position scaled to unit length.
                normals[pos_index] = x*len;
                positions[pos_index] = x; ++pos_index;
                normals[pos_index] = -y*len;
                positions[pos_index] = -y; ++pos_index;
                normals[pos_index] = z*len;
                positions[pos_index] = z; ++pos_index;
                
                if ((i > 0) && (j > 0)) 
                {
                    char index0 = (char)(((sliceCount+1) * j    ) + i);
                    char index1 = (char)(((sliceCount+1) * j    ) + i     - 1);
                    char index2 = (char)(((sliceCount+1) * (j-1)) + i     - 1);
                    char index3 = (char)(((sliceCount+1) * (j-1)) + i);
                    
                    // Beside a pole one quad edge collapses to a point, so only the triangle using
                    // a single pole vertex is emitted.
                    if (j == stackCount) 
                    {
                        indices[idx_index++] = index0;
                        indices[idx_index++] = index2;
                        indices[idx_index++] = index3;
                    }
                    else if (j == 1) 
                    {
                        indices[idx_index++] = index0;
                        indices[idx_index++] = index1;
                        indices[idx_index++] = index2;
                    }
                    else 
                    {
                        indices[idx_index++] = index0;
                        indices[idx_index++] = index1;
                        indices[idx_index++] = index2;
                        
                        indices[idx_index++] = index0;
                        indices[idx_index++] = index2;
                        indices[idx_index++] = index3;
                    }
                }
            }
        }

        float[] texCoords = new float[(sliceCount + 1) * (stackCount + 1) * 2];
        int texCoordIndex = 0;
        for (int y = 0; y <= stackCount; y++) 
        {
            for (int x = 0; x <= sliceCount; x++) 
            {
                // u runs from 0 to -1 around the seam, and v from 0 at the top to 1 at the bottom;
                // 4 slices with column 1 give u -0.25.
                texCoords[texCoordIndex++] = -(float) x / (float) sliceCount;
                texCoords[texCoordIndex++] = (float) y / (float) stackCount;
            }
        }

        mesh.allocateFrom(positions, texCoords, normals, null, indices);
        
        material.setIndexCount(indices.length);
        mesh.allocateFor(material);
      
        mesh.reset();
    }
}
