/*
 * Keeps one float vertex attribute in a direct FloatBuffer and in a GL array buffer. The expected
 * order is: set count (directly or from data), allocate, fill with the put methods or
 * putStoredData, upload, then bind before pointing an attribute at it. SkeletonModel uses it for
 * bone weights.
 */
package unnamed;

import android.opengl.GLES20;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AttributeBuffer implements Serializable
{
	private static final long serialVersionUID = 12454788124651L;
	
	public FloatBuffer buffer;

    /**
     * Length in floats; allocate and upload multiply it by bytesPerElement.
     */
    public int count;

    private int handle = -1;

    private int target = GLES20.GL_ARRAY_BUFFER;
    private int usage = GLES20.GL_STATIC_DRAW;

    private int bytesPerElement = Float.BYTES;


    public float[] data;

    public AttributeBuffer()
    {
    }

    public AttributeBuffer(int elements)
    {
        this();

        count = elements;
    }

    public AttributeBuffer(float[] data)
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

        // Native byte order matches what GL reads from raw memory; a count of 12 gives 48 bytes.
        buffer = ByteBuffer.allocateDirect(bytesPerElement * count).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void upload()
    {
        if (buffer == null)
        {
            throw new RuntimeException("Buffer is null");
        }

        int[] buffers = new int[1];
        // Each call makes a new GL buffer object and overwrites handle; a name of 0 or less counts
        // as failure.
        GLES20.glGenBuffers(1, buffers, 0);
        handle = buffers[0];
        if (handle <= 0)
        {
            throw new RuntimeException("Error creating virtual buffer object. Handle is " + handle);
        }

        // Put calls leave the position past the written data, so the buffer is rewound before
        // glBufferData reads it.
        buffer.position(0);

        GLES20.glBindBuffer(target, handle);
        GLES20.glBufferData(target, bytesPerElement * count, buffer, usage);
        GLES20.glBindBuffer(target, 0);
    }

    public void bind()
    {
        GLES20.glBindBuffer(target, handle);
    }

    public void updateRange(Buffer buffer, int offset, int count, boolean updateAll)
    {
        GLES20.glBindBuffer(target, handle);
        // offset and count are in floats, so offset 3 with count 6 writes bytes 12 through 35.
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
