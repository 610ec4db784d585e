/*
 * Holds float vertex data in a direct native-order FloatBuffer and a GL array buffer, mirroring
 * AttributeBuffer; SkeletonLoader reads one as the bone-index stream. Order of use: set count,
 * allocate, fill with the put methods, upload, then bind.
 */
package unnamed;

import android.opengl.GLES20;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBuffer2 implements Serializable
{
	private static final long serialVersionUID = 12441278124651L;
	
	public FloatBuffer buffer;

    /**
     * Number of floats; a zero count makes allocate throw.
     */
    public int count;

    private int handle = -1;

    private int target = GLES20.GL_ARRAY_BUFFER;
    private int usage = GLES20.GL_STATIC_DRAW;

     /**
      * Four bytes per float, used to turn float counts into byte sizes.
      */
     private int bytesPerElement = Float.BYTES;


    public float[] data;

    public VertexBuffer2()
    {
    }
    public VertexBuffer2(int elements)
    {
        this();

        count = elements;
    }

    public VertexBuffer2(float[] data)
    {
        this();

        this.data = data;
        count = this.data.length;
    }

    public void allocate()
    {
        if (count == 0)
        {	
            throw new RuntimeException("Cannot allocate zero-sized buffer.");
        }

        buffer = ByteBuffer.allocateDirect(bytesPerElement * count).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void upload()
    {
        if (buffer == null)
        {
            throw new RuntimeException("Buffer is null");
        }
        
        // Every upload forces array-buffer target and static-draw usage, so only these values ever
        // reach GL.
        target = GLES20.GL_ARRAY_BUFFER;
        usage = GLES20.GL_STATIC_DRAW;
        
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        // A new GL buffer object is generated on each call and handle is overwritten; a name of 0
        // or below is treated as failure.
        handle = buffers[0];
        if (handle <= 0)
        {
            throw new RuntimeException("Error creating virtual buffer object. Handle is " + handle);
        }
     
        // Rewind so glBufferData reads from the first float rather than from where the last put
        // stopped.
        buffer.position(0);
   
        GLES20.glBindBuffer(target, handle);
        GLES20.glBufferData(target, bytesPerElement * count, buffer, usage);
        GLES20.glBindBuffer(target, 0);
    }

    public void bind()
    {
        GLES20.glBindBuffer(target, handle);
	    
    }

    public void updateRange(Buffer buffer, int offset, int count)
    {
        GLES20.glBindBuffer(target, handle);
        // offset and count are in floats, so offset 4 with count 4 replaces bytes 16 through 31.
        GLES20.glBufferSubData(target, offset * bytesPerElement, count * bytesPerElement, buffer);
        GLES20.glBindBuffer(target, 0);
    }

    public void setPosition(int position)
    {
        buffer.position(position);
    }

    public void putFloats(float[] input)
    {
        buffer.put(input);
    }

    public void putBuffer(FloatBuffer floatBuffer)
    {
        buffer.put(floatBuffer);
    }

    public void putStoredData()
    {
        buffer.put(data);
    }

    public int getPosition()
    {
        return buffer.position();
    }

    public void clearData()
    {
        data = null;
    }
}
