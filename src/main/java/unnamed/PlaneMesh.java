/*
 * Builds a flat rectangular grid centred on the origin, split into widthSegments by heightSegments
 * cells. Each constructor picks flags and forwards to build. build sets the attribute flags, sizes
 * and allocates the arrays, and writes one vertex per grid point, row by row. It then writes two
 * triangles per cell and calls mesh.resetBuffers. With normalYDirection the plane lies in XZ
 * facing +Y; otherwise it lies in XY facing +Z.
 */
package unnamed;

public class PlaneMesh extends ModelNode
{

    public PlaneMesh(float _width, float _height, int _widthSegments, int _heightSegments, Color2 _color)
    {
        // build recomputes hasColors, hasNormals and hasTexCoords from its own arguments, so flag
        // assignments in these constructors are replaced; here build gets texture coordinates on
        // and normals off.
        mesh.hasColors = true;
        // with colors, no normals, and texture coordinates

        build(_width, _height, _widthSegments, _heightSegments, 1, 1, _color, true, false, true);
    }

    public PlaneMesh(float _width, float _height, Color2 _color)
    {
        // with colors, no normals, and texture coordinates

        mesh.hasTexCoords = false;
        mesh.hasNormals = false;
        mesh.hasColors = true;
        build(_width, _height, 1, 1, 1, 1, _color, true, false, true);
    }

    public PlaneMesh(float _width, float _height, int _widthSegments, int _heightSegments, boolean _hasNormals)
    {
        mesh.hasNormals = _hasNormals;
        mesh.hasColors = false;
        // A null color makes build turn colors off, and normalYDirection true lays the plane in XZ
        // facing +Y.
        build(_width, _height, _widthSegments, _heightSegments, 1, 1, null, true, _hasNormals, true);
    }

    public PlaneMesh(float _width, float _height, int _widthSegments, int _heightSegments, Color2 _color,
                     boolean _hasNormals, boolean _normalYDirection)
    {
        mesh.hasNormals = _hasNormals;
        mesh.hasColors = true;
        build(_width, _height, _widthSegments, _heightSegments, 1, 1, _color, _normalYDirection, _hasNormals, true);
    }

    public PlaneMesh(float _width, float _height, int _widthSegments, int _heightSegments, boolean _hasNormals, boolean _normalYDirection)
    {
        mesh.hasColors = false;

        build(_width, _height, _widthSegments, _heightSegments, 1, 1, null, _normalYDirection, _hasNormals, true);
    }

    /**
     * Here _normalYDirection comes before _hasNormals, the reverse of the seven-argument
     * constructor.
     */
    public PlaneMesh(float _width, float _height, int _widthSegments, int _heightSegments, Color2 _color,
                     boolean _normalYDirection, boolean _hasNormals, boolean _hasTexcoords)
    {

        mesh.hasNormals = _hasNormals;
        mesh.hasColors = true;
        build(_width, _height, _widthSegments, _heightSegments, 1, 1, _color, _normalYDirection, _hasNormals, _hasTexcoords);
    }

    public PlaneMesh(float _width, float _height, int _widthSegments, int _heightSegments, int _uScale, int _vScale, Color2 _color,
                     boolean _normalYDirection, boolean _hasNormals, boolean _hasTexcoords)
    {
        mesh.hasNormals = _hasNormals;
        mesh.hasColors = true;

        // Across the plane u runs from 0 to _uScale and v from 1 down to 1 - _vScale.
        build(_width, _height, _widthSegments, _heightSegments, _uScale, _vScale, _color, _normalYDirection, _hasNormals, _hasTexcoords);
    }


    private void build(float _width, float _height, int _widthSegments, int _heightSegments, int _uScale, int _vScale, Color2 _color,
                       boolean _normalYDirection, boolean _hasNormals, boolean _hasTexcoords)
    {
        mesh.hasNormals = _hasNormals;
        if (_color == null)
        {
            mesh.hasColors = false;
        }
        else
        {
            mesh.hasColors = true;
        }
        mesh.hasTexCoords = _hasTexcoords;
        mesh.allocate();

        // Each cell reserves four vertices, which always covers the (W+1)*(H+1) grid points
        // written below: a single cell needs exactly 4, and a 2 by 2 grid reserves 16 for 9.
        mesh.positions.count = 3 * 4 * _widthSegments * _heightSegments;

        if (mesh.hasTexCoords)
        {
            mesh.texCoords.count = 2 * 4 * _widthSegments * _heightSegments;
        }
        if (mesh.hasColors)
        {
            mesh.colors.count = 4 * 4 * _widthSegments * _heightSegments;
        }
        if (mesh.hasNormals)
        {
            mesh.normals.count = 3 * 4 * _widthSegments * _heightSegments;
        }
        // number of indices plane mesh will have
        mesh.indices.count = 3 * 2 * _widthSegments * _heightSegments;

        // Two triangles of three indices per cell, kept equal to mesh.indices.count.
        material.setIndexCount(3 * 2 * _widthSegments * _heightSegments);

        mesh.allocateFor(material);

        mesh.positions.data = new float[mesh.positions.count];

        if (mesh.hasTexCoords)
        {
            mesh.texCoords.data = new float[mesh.texCoords.count];
        }
        if (mesh.hasColors)
        {
            mesh.colors.data = new float[mesh.colors.count];
        }
        if (mesh.hasNormals)
        {
            mesh.normals.data = new float[mesh.normals.count];
        }
        mesh.indices.data = new char[mesh.indices.count];

        int index = 0;

        // calculate vertices
        float x, y, half_width, half_height;
        // These are the step sizes between grid lines. Subtracting the half sizes centres the
        // plane, so width 4 with 2 segments puts columns at -2, 0 and 2.
        x = _width / _widthSegments;
        y = _height / _heightSegments;

        half_width = _width / 2F;
        half_height = _height / 2F;

        // Vertices are numbered row by row, so grid point (row, column) has index
        // row*(W+1)+column, the numbering the index loop relies on.
        for (int row = 0; row <= _heightSegments; row++)
        {
            for (int column = 0; column <= _widthSegments; column++)
            {
                // vertex positions
                mesh.positions.data[index * 3] = column * x - half_width;

                // With _normalYDirection the row axis goes to z and y stays 0; otherwise rows run
                // along y and z stays 0.
                if (_normalYDirection)
                {
                    mesh.positions.data[index * 3 + 1] = 0;
                }
                else
                {
                    mesh.positions.data[index * 3 + 1] = row * y - half_height;
                }

                if (_normalYDirection)
                {
                    mesh.positions.data[index * 3 + 2] = row * y - half_height;
                }
                else
                {
                    mesh.positions.data[index * 3 + 2] = 0;
                }

                // texture coordinates
                if (mesh.hasTexCoords)
                {
                    // u = column/W * uScale and v = 1 - row/H * vScale; with W 2 and uScale 1,
                    // column 1 gives u 0.5, and row 0 always gives v 1.
                    mesh.texCoords.data[index * 2] = ((float) column / (float) _widthSegments) * _uScale;
                    mesh.texCoords.data[index * 2 + 1] = 1.0F - ((float) row / (float) _heightSegments) * _vScale;
                }

                // normals
                if (mesh.hasNormals)
                {
                    // normal x
                    mesh.normals.data[index * 3] = 0;

                    // normal y
                    if (_normalYDirection)
                    {
                        mesh.normals.data[index * 3 + 1] = 1;
                    }
                    else
                    {
                        mesh.normals.data[index * 3 + 1] = 0;
                    }

                    // normal z
                    if (_normalYDirection)
                    {
                        mesh.normals.data[index * 3 + 2] = 0;
                    }
                    else
                    {
                        mesh.normals.data[index * 3 + 2] = 1;
                    }
                }

                // colors
                if (mesh.hasColors)
                {
                    // red
                    mesh.colors.data[index * 4] = _color.red;

                    // green
                    mesh.colors.data[index * 4 + 1] = _color.green;

                    // blue
                    mesh.colors.data[index * 4 + 2] = _color.blue;

                    // alpha
                    mesh.colors.data[index * 4 + 3] = _color.alpha;
                }

                index++;
            }
        }

        // calculate indices
        int i, ii,i2,i3,i4;
        // ii points one past the first slot of the current cell, so each cell fills data[ii-1]
        // through data[ii+4].
        i = 0;
        ii = 1;

        for (int row = 1; row <= _heightSegments; row++)
        {
            for (int column = 1; column <= _widthSegments; column++)
            {
                // i is the grid point at this row and column, i2 the one a row below it, i3 left
                // of i2 and i4 left of i; a 1 by 1 plane gives triangles 0,3,1 and 0,2,3.
                i = (row * (_widthSegments + 1)) + column;
                i2 = i - (_widthSegments + 1);
                i3 = i2 - 1;
                // Indices are stored as char, so vertex numbers must stay within 65535 or they
                // wrap.
                mesh.indices.data[ii - 1] = (char) (i3);
                mesh.indices.data[ii] = (char) (i);
                mesh.indices.data[ii + 1] = (char) (i2);

                mesh.indices.data[ii + 2] = (char) (i3);
                i4 = i - 1;
                mesh.indices.data[ii + 3] = (char) (i4);
                mesh.indices.data[ii + 4] = (char) i;

                ii += 6;
            }
        }

        mesh.resetBuffers(true);
    }
}
