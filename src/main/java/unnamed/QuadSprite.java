package unnamed;

/**
 * Quad mesh
 *
 */
public class QuadSprite extends ModelNode
{

    public QuadSprite(float width, float height, float u, float v, Color2 color)
    {
        this.mesh.hasColors = true;
        buildGeometry(width, height, u, v, color, true, false);
    }

    public QuadSprite(float width, float height, Color2 color)
    {
        this.mesh.hasTexCoords = false;
        this.mesh.hasNormals = false;
        this.mesh.hasColors = true;
        buildGeometry(width, height, 1.0f, 1.0f, color, true, false);
    }

	public QuadSprite(float width, float height, float u, float v,
                      boolean hasNormals)
	{
        this.mesh.hasNormals = hasNormals;
        this.mesh.hasColors = false;
        buildGeometry(width, height, u, v, null, true, hasNormals);
	}

    public QuadSprite(float width, float height, float u, float v,
                      Color2 color, boolean useNormals, boolean flipY)
    {
        this.mesh.hasNormals = useNormals;
        this.mesh.hasColors = true;
        buildGeometry(width, height, u, v, color, flipY, useNormals);
    }
	    
	public QuadSprite(float width, float height, float u, float v,
			boolean hasNormals, boolean flipY)
	{
        mesh.hasColors = false;
        buildGeometry(width, height, u, v, null, flipY, hasNormals);
	}

    private void buildGeometry(float width, float height, float u, float v, Color2 color,
                               boolean flipY, boolean useNormals)
    {
        //Set whether the quad has normals
        this.mesh.hasNormals = useNormals;

        //Check if it has colors
        if (color==null)
            mesh.hasColors = false;
        else
            mesh.hasColors = true;

        //Disable texture match if has no tex coords
        if ((u==0.0f) || (v==0.0f))
            mesh.hasTexCoords = false;

        //Initialize the mesh buffers
        mesh.allocate();

        //Prepare the positions
        mesh.positions.count = 3 * 4;

        //Prepare the uvs if has it
        if (mesh.hasTexCoords)
            mesh.texCoords.count = 2 * 4;

        //Prepare the colors if it has
        if (mesh.hasColors)
            mesh.colors.count = 4 * 4;

        //Prepare normals if model has them enabled
        if (mesh.hasNormals)
            mesh.normals.count = 3 * 4;

        //Prepare indices
        mesh.indices.count = 6;

        //Set the index count
        this.material.setIndexCount(6);

        //Allocate the mesh for the defined program
        mesh.allocateFor(this.material);


        //Prepare the main drawing rectangle
        float wd = width * 0.5f;
        float ht = height * 0.5f;

        if (flipY)
        {
            //Plane lying on xz
            mesh.positions.data = new float[]
                    {
                             -wd,0f,  ht,
                              wd,0f, -ht,
                             -wd,0f, -ht,
                              wd,0f,  ht
                    };
        }
        else
        {
            //Standard plane
            mesh.positions.data = new float[]
                    {
                             -wd,  ht,0f,
                              wd, -ht,0f,
                             -wd, -ht,0f,
                              wd,  ht,0f
                    };
        }

        //Texture coordinates
        if (mesh.hasTexCoords)
            mesh.texCoords.data = new float[] {  0.0f*u, 0.0f*v,    1.0f*u, 1.0f*v,    0.0f*u, 1.0f*v,    1.0f*u, 0.0f*v };

        //Colors (sample)
        if (mesh.hasColors)
            mesh.colors.data = new float[]
                    {
                             color.red,color.green,color.blue, color.alpha,
                             color.red,color.green,color.blue, color.alpha,
                             color.red,color.green,color.blue, color.alpha,
                             color.red,color.green,color.blue, color.alpha

                    };

        //creating the normals
        if (mesh.hasNormals)
        {
            if (flipY)
            {
                mesh.normals.data = new float[]
                        {
                                 0,1,0,
                                 0,1,0,
                                 0,1,0,
                                 0,1,0
                        };
            }
            else
                mesh.normals.data = new float[]
                        {
                                 0,0,1,
                                 0,0,1,
                                 0,0,1,
                                 0,0,1
                        };
        }

        //Two triangles, counter-clockwise seen from the side the normals face
        mesh.indices.data = flipY ? new char[] {0, 1, 2, 0, 3, 1} : new char[] {0, 2, 1, 0, 1, 3};

        //Reset and upload mesh buffers
        mesh.resetBuffers(true);

    }

}
