package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Holds vertex colours as a host float array, a direct FloatBuffer and an optional GL buffer
 * object.
 */
public class ColorBuffer {

    public int count;
    public float[] array;
    public FloatBuffer floatBuffer;

    private int bufferId = -1;
    private int contextId = -1;

    private int target = GLES20.GL_ARRAY_BUFFER;
    private int usage  = GLES20.GL_STATIC_DRAW;
    private int elementSize = 4; // bytes

    public ColorBuffer() {

    }

    public ColorBuffer(int count) {
        this();
        this.count = count;
    }

    public ColorBuffer(float[] array) {
        this();
        this.array = array;
        this.count = this.array.length;
    }

    /**
     * count is in floats and bytes = count * 4, so 8 RGBA colours (count 32) take 128 bytes.
     * Native order is what GL reads.
     */
    public void allocate() {
        if (count == 0) {
            throw new RuntimeException("Cannot allocate zero-sized buffer.");
        }

        floatBuffer = ByteBuffer
                .allocateDirect(count * elementSize)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }

    public void upload() {
        if (floatBuffer == null) {
            throw new RuntimeException("Buffer is null");
        }

        int buffer[] = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        this.bufferId = buffer[0];

        if (this.bufferId <= 0) {
            throw new RuntimeException("Error creating virtual buffer object.");
        }

        // glBufferData reads from the buffer's current position, and filling leaves that position
        // at the end.
        floatBuffer.position(0);
        GLES20.glBindBuffer(target, bufferId);
        GLES20.glBufferData(target, count * elementSize, floatBuffer, usage);

        // Recorded so that finalize queues deletion only for buffers of the current start count.
        contextId = GameRenderer.getStartCount();

        GLES20.glBindBuffer(target, 0);
    }

    public void bind() {
        GLES20.glBindBuffer(target, bufferId);
    }

    public void update(Buffer buffer, int offset, int count, boolean unbind) {
        if (MeshBuffers2.useVbo) {

            GLES20.glBindBuffer(target, bufferId);
            // offset and count are in floats: offset 8 with count 4 writes bytes 32 to 47.
            GLES20.glBufferSubData(target, offset * elementSize, count * elementSize, buffer);

            if (unbind) {
                GLES20.glBindBuffer(target, 0);
            }
        }
    }

    public void setPosition(int position) {
        floatBuffer.position(position);
    }

    public void putArray(float[] array) {
        floatBuffer.put(array);
    }

    public void putBuffer(FloatBuffer buffer) {
        floatBuffer.put(buffer);
    }

    public void fillFromArray() {
        floatBuffer.put(array);
    }

    public int getPosition() {
        return floatBuffer.position();
    }

    public void clearArray() {
        this.array = null;
    }

    public void dispose() {
        this.array = null;
        this.floatBuffer = null;

        if (this.bufferId != 0) {
            GlDeleteQueue.queueBuffer(this.bufferId);
        }
    }

    @Override
    public void finalize() {
        // Finalizers run off the GL thread, so the id is queued for deletion instead of being
        // deleted here.
        try {
            super.finalize();
            if (bufferId != 0 && contextId == GameRenderer.getStartCount()) {
                GlDeleteQueue.queueBuffer(this.bufferId);
            }
        } catch (Throwable e) {
            Log.e("Buffer", "finalize(): " + e.getMessage());
        }
    }

    public static void initStatic() {

    }
}
