/*
 * Builds a regular grid of width by height vertices in direct native-order buffers and draws it as
 * an indexed triangle list with the shared ShaderState program. The constructor fills the index
 * list once. setVertex then fills positions and texture coordinates one vertex at a time, and
 * draw() binds both arrays and issues a single glDrawElements call.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;

class GridMesh2 {
	private FloatBuffer vertexBuffer;   // buffer holding the vertices
	private FloatBuffer texCoordBuffer;
	private CharBuffer indexBuffer;
	private int indexCount;
	private int width;
	private int height;
	int[] tempIndices = new int[4];

	protected GridMesh2(int w, int h) {
		if (w < 0 || w >= 65536) {
			throw new IllegalArgumentException("w=" + w);
		}
		if (h < 0 || h >= 65536) {
			throw new IllegalArgumentException("h=" + h);
		}
		// Indices are stored as 16-bit chars and drawn as GL_UNSIGNED_SHORT, so the vertex count
		// w*h must stay below 65536.
		if ((w * h) >= 65536) {
			throw new IllegalArgumentException("w * h >= 65536   w=" + w
					+ " h=" + h);
		}
		width = w;
		height = h;
		final int vertexCount = width * height;
		// Each vertex takes two 4-byte floats, hence vertexCount*4*2 bytes.
		vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 4  * 2)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 4  * 2)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		final int quadW = width - 1;
		final int quadH = height - 1;
		final int quadCount = quadW * quadH;
		final int indexCount = quadCount * 6;
		this.indexCount = indexCount;
		indexBuffer = ByteBuffer.allocateDirect(indexCount * 2)
				.order(ByteOrder.nativeOrder()).asCharBuffer();

		/*
		 * Initialize triangle list mesh: two triangles per grid cell.
		 */

		{
			int i = 0;
			for (int q = 0; q < quadH; ++q) {
				for (int j = 0; j < quadW; ++j) {
					// For a 2 by 2 grid the single cell has i0=0, i1=1, i2=3 and i3=2, which gives
					// the triangles (2,1,0) and (2,3,1).
					int i0 = (q * width + j);
					int i1 = (q * width + j + 1);
					int i2 = ((q + 1) * width + j + 1);
					int i3 = ((q + 1) * width + j);
					indexBuffer.put(i++, (char) i3);
					indexBuffer.put(i++, (char) i1);
					indexBuffer.put(i++, (char) i0);
					indexBuffer.put(i++, (char) i3);
					indexBuffer.put(i++, (char) i2);
					indexBuffer.put(i++, (char) i1);
				}
			}
		}
	}

	void setVertex(int i, int j, float x, float y, float u, float v) {
		if (i < 0 || i >= width) {
			throw new IllegalArgumentException("i");
		}
		if (j < 0 || j >= height) {
			throw new IllegalArgumentException("j");
		}
		// Vertices are stored row by row, with j as the row and i as the column; each array holds
		// two floats per vertex starting at index*2.
		int index = j*width+i;
		vertexBuffer.put(index * 2, x);
		vertexBuffer.put(index * 2 + 1, y);
		
		texCoordBuffer.put(index*2, u);
		texCoordBuffer.put(index*2+1, v);
	}

	public void draw() {
		ShaderState.prepare();
		
		ShaderState.program.use();
		
		GLES20.glEnableVertexAttribArray(ShaderState.program.texCoordAttrib());
		
		GLES20.glVertexAttribPointer(ShaderState.program.texCoordAttrib(), 2, GLES20.GL_FLOAT,
				false, 0, texCoordBuffer);

		
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		
		GLES20.glEnableVertexAttribArray(ShaderState.program.positionAttrib());
		
		GLES20.glVertexAttribPointer(ShaderState.program.positionAttrib(), 2, GLES20.GL_FLOAT,
				false, 0, vertexBuffer);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT,
				indexBuffer);
	}
}
